/*
 * Builds query-parameter maps for catalogue searches. buildSearchParams maps a
 * CompilationSearchParamsDTO one-to-one onto keys. buildQueryParams starts from DEFAULT_PARAMS and
 * layers the FilterState on top. List values are sent as comma-joined strings, and id collections
 * go through putIdList, which accepts Identifiable objects, plain Ints and ControllableItemDTO.
 */
package app.net.query

import f.a.a.a.n2.logging.CrashReporter
import lesson.content.Identifiable
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.mvp.models.CompilationSearchParamsDTO
import app.filter.provider.FilterState
import ru.talrilix.school.library.material_library.model.SortParams
import ru.talrilix.school.library.material_library.model.UrlParam

object SearchParams {
    /**
     * Page size; both builders send it as per_page.
     */
    const val PER_PAGE: Int = 30

    private const val KEY_BOOK_TYPES: String = "book_type_ids"
    private const val KEY_CONTENT_TYPE: String = "content_type"
    private const val KEY_PAGE: String = "page"
    private const val KEY_PER_PAGE: String = "per_page"
    private const val KEY_TYPES: String = "types"
    private const val KEY_SUBJECTS: String = "subject_ids"
    private const val KEY_EDUCATION_LEVELS: String = "education_level_ids"
    private const val KEY_SORT_COLUMN: String = "sort_column"
    private const val KEY_SORT_DIRECTION: String = "sort_direction"
    private const val KEY_WITH_FAVORITE_INFO: String = "with_favorite_info"
    private const val KEY_WITH_CONTROLLABLE_ITEMS: String = "with_controllable_items"
    private const val KEY_WITH_FOLDERS: String = "with_folders"
    private const val KEY_WITH_RATING: String = "with_rating"

    /**
     * Used only when the filter selects no types; each list is joined, so book_type_ids becomes
     * "5,2".
     */
    val DEFAULT_FILTERS: Map<String, List<String>> = mapOf(
        KEY_BOOK_TYPES to listOf("5", "2"),
        KEY_TYPES to listOf(
            "test_specifications",
            "game_apps",
            "composed_documents",
            "atomic_objects",
            "lesson_templates",
            "books"
        )
    )

    /**
     * Copied with toMutableMap before use, so the shared map is never changed.
     */
    val DEFAULT_PARAMS: Map<String, Any> = mapOf(
        KEY_PAGE to 1,
        KEY_PER_PAGE to PER_PAGE,
        KEY_WITH_FAVORITE_INFO to true,
        KEY_WITH_CONTROLLABLE_ITEMS to true,
        KEY_WITH_FOLDERS to true,
        KEY_WITH_RATING to true
    )

    fun buildSearchParams(page: Int, target: CompilationSearchParamsDTO?): MutableMap<String, Any?> {
        // Every key is present even when its value is null. With target null and page 2, only
        // page=2 and per_page=30 carry values, and the rest map to null.
        val params: MutableMap<String, Any?> = mutableMapOf(
            KEY_PAGE to page,
            KEY_PER_PAGE to PER_PAGE,
            KEY_SUBJECTS to target?.subjectIds?.joinToString(","),
            KEY_EDUCATION_LEVELS to target?.educationLevelIds?.joinToString(","),
            KEY_BOOK_TYPES to target?.bookTypeIds?.joinToString(","),
            KEY_SORT_COLUMN to target?.sortColumn,
            KEY_SORT_DIRECTION to target?.sortDirection,
            KEY_WITH_FAVORITE_INFO to target?.withFavoriteInfo,
            KEY_WITH_FOLDERS to target?.withFolders,
            KEY_WITH_RATING to target?.withRating
        )

        // Unlike the entries above, types and content_type are added only when the target supplies
        // them.
        target?.types?.let { params[KEY_TYPES] = it.joinToString(",") }
        target?.contentType?.let { params[KEY_CONTENT_TYPE] = it.joinToString(",") }

        return params
    }

    /**
     * The catalogue query for one page of the current section: tab 1 is favourites, 2 my
     * materials, 5 history, 6 my apps, anything else the catalogue. The selected types, subjects,
     * levels and controllable items are sent as comma-joined ids; the folder (version) is sent
     * only inside a folder.
     */
    fun buildQueryParams(filter: FilterState, page: Int, userId: Long, isPupil: Boolean): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = DEFAULT_PARAMS.toMutableMap()
        params[KEY_PAGE] = page
        if (filter.types.isEmpty()) {
            // With no types chosen, the default book types and material types are sent.
            DEFAULT_FILTERS.forEach { (key, values) -> params[key] = values.joinToString(",") }
        } else {
            // Each material type carries its own url parameters; the values of one key are joined.
            UrlParam.values().forEach { urlParam ->
                val values = filter.types.mapNotNull { it.urlsMap[urlParam] }.distinct()
                if (values.isNotEmpty()) params[urlParam.getName()] = values.joinToString(",")
            }
        }
        putIdList(params, KEY_SUBJECTS, filter.subjects.map { it.id })
        putIdList(params, KEY_EDUCATION_LEVELS, filter.educationLevels.map { it.id })
        // studying_level_ids and controllable_item_ids take the raw lists; putIdList turns their
        // elements into ids.
        putIdList(params, "studying_level_ids", filter.levels)
        putIdList(params, "controllable_item_ids", filter.items)
        if (filter.searchQuery.isNotEmpty()) params["search"] = filter.searchQuery
        // Column and direction are set together, and only when SortParams.isSet accepts the sort.
        if (SortParams.isSet(filter.sortParams)) {
            params[KEY_SORT_COLUMN] = filter.sortParams.v4HttpRequestSortColumnArg
            params[KEY_SORT_DIRECTION] = filter.sortParams.httpRequestSortDirectionArg
        }
        // A date of -1 means no bound, and that key is left out.
        if (filter.fromDate != -1L) params["updated_at_from"] = filter.fromDate
        if (filter.toDate != -1L) params["updated_at_to"] = filter.toDate
        when (filter.studyingLevel) {
            1 -> params["in_folder_types"] = if (isPupil) "favorite_student" else "favorite"
            2 -> params["user_id"] = userId
            // Section 6 overwrites any types value set above with game_apps and also sends
            // user_id.
            6 -> params.putAll(mapOf("user_id" to userId, KEY_TYPES to "game_apps"))
            5 -> params["sort_by_view"] = true
        }
        // A version of 0 means no folder is open.
        if (filter.version != 0L) params["folder_id"] = filter.version
        return params
    }

    /**
     * An empty collection leaves the key untouched, so any earlier value stays. Otherwise ids are
     * joined, so [3, 5] gives 3,5. The type checks run in order, and the first match supplies the
     * id.
     */
    fun putIdList(map: MutableMap<String, Any?>, key: String, collection: Collection<*>) {
        if (collection.isNotEmpty()) {
            val ids = collection.map { obj ->
                when (obj) {
                    is Identifiable -> obj.id
                    is Int -> obj
                    is ControllableItemDTO -> obj.id  // Обработка ControllableItem
                    else -> {
                        // Objects of other types are reported through CrashReporter instead of
                        // supplying an id.
                        CrashReporter.reportMessage("Неподдерживаемый тип объекта: ${obj!!::class.java}")
                        Unit
                    }
                }
            }
            map[key] = ids.joinToString(",")
        }
    }
}
