/*
 * Holds every query parameter of one catalogue page request as a nullable field, so an unset
 * filter is simply null. withSearchParams merges a map of API parameter names into a copy. Each
 * key is read through a small typed parser, and a parsed value replaces the field while an absent
 * or unparsable one keeps it. Fields with no key read there, such as query, authorId, dateFrom or
 * language, always keep their current value.
 */
package app.search

import app.search.order.SortDirection
import app.search.order.SortField

/**
 * One page of a catalogue search: the query parameters of GET materials. Equal requests are one
 * cache key, so every field takes part in equals.
 */
data class MaterialsPageRequest(
    val search: String? = null,
    val query: String? = null,
    val types: List<String>? = null,
    val ids: List<Long>? = null,
    val materialIds: List<Long>? = null,
    val subjectIds: List<Long>? = null,
    val educationLevelIds: List<Long>? = null,
    val controllableItemIds: List<Long>? = null,
    val studyingLevelIds: List<Long>? = null,
    val genreIds: List<Long>? = null,
    val logicalTypeIds: List<Long>? = null,
    val bookTypeIds: List<Long>? = null,
    val acceptedById: Long? = null,
    val rejectedById: Long? = null,
    val folderId: Long? = null,
    val userId: Long? = null,
    val publishingHouseId: Long? = null,
    val authorId: Long? = null,
    val lessonId: Long? = null,
    val themeId: Long? = null,
    val schoolId: Long? = null,
    val classId: Long? = null,
    val tagId: Long? = null,
    val inFolderTypes: String? = null,
    val createdAtFrom: Long? = null,
    val createdAtTo: Long? = null,
    val updatedAtFrom: Long? = null,
    val updatedAtTo: Long? = null,
    val dateFrom: Long? = null,
    val dateTo: Long? = null,
    val page: Long? = null,
    val perPage: Long? = null,
    val sortDirection: SortDirection? = null,
    val sortField: SortField? = null,
    val withRating: Boolean? = null,
    val withControllableItems: Boolean? = null,
    val withFavoriteInfo: Boolean? = null,
    val withFolders: Boolean? = null,
    val sortByView: Boolean? = null,
    val contentType: String? = null,
    val contentModerationStatus: String? = null,
    val moderationStatus: String? = null,
    val language: String? = null,
    val category: String? = null,
    val tag: String? = null,
    val filter: String? = null
) {

    /**
     * This request with the given API query parameters (the names GET materials takes, as
     * SearchParams builds them) set on it; null values and unknown names leave a field as it is.
     * Lists may come as lists or comma-joined strings.
     */
    fun withSearchParams(params: Map<String, Any?>): MaterialsPageRequest {
        // Empty text counts as absent, so {"search" to ""} keeps the old search; any other value
        // becomes text through toString.
        fun text(key: String): String? = params[key]?.toString()?.takeIf { it.isNotEmpty() }
        // Numbers are truncated to Long, so 2.7 gives 2. Strings must be whole integers, so "2.7"
        // or "x" gives null and keeps the field.
        fun number(key: String): Long? = when (val value = params[key]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
        // toBooleanStrictOrNull takes only exactly "true" or "false", so "TRUE" or "1" gives null
        // and leaves the flag as it was.
        fun flag(key: String): Boolean? = when (val value = params[key]) {
            is Boolean -> value
            is String -> value.toBooleanStrictOrNull()
            else -> null
        }
        // A string is split on commas and each item trimmed: " a, b,,c" gives [a, b, c]. An empty
        // collection, or a string with no items, yields an empty list, which is not null and so
        // replaces the field.
        fun strings(key: String): List<String>? = when (val value = params[key]) {
            is Collection<*> -> value.mapNotNull { it?.toString() }
            is String -> value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            else -> null
        }
        // Items that are not whole numbers are dropped: "1,x,3" gives [1, 3]. When none parse, the
        // result is an empty list and still replaces the field.
        fun numbers(key: String): List<Long>? = strings(key)?.mapNotNull { it.toLongOrNull() }

        // Sort direction and sort field match enum constant names case-insensitively, and the
        // field is read from the key "sort_column". A value matching no constant name keeps the
        // current one.
        return copy(
            search = text("search") ?: search,
            types = strings("types") ?: types,
            ids = numbers("ids") ?: ids,
            subjectIds = numbers("subject_ids") ?: subjectIds,
            educationLevelIds = numbers("education_level_ids") ?: educationLevelIds,
            controllableItemIds = numbers("controllable_item_ids") ?: controllableItemIds,
            studyingLevelIds = numbers("studying_level_ids") ?: studyingLevelIds,
            genreIds = numbers("genre_ids") ?: genreIds,
            logicalTypeIds = numbers("logical_type_ids") ?: logicalTypeIds,
            bookTypeIds = numbers("book_type_ids") ?: bookTypeIds,
            acceptedById = number("accepted_by_id") ?: acceptedById,
            rejectedById = number("rejected_by_id") ?: rejectedById,
            folderId = number("folder_id") ?: folderId,
            userId = number("user_id") ?: userId,
            publishingHouseId = number("publishing_house_id") ?: publishingHouseId,
            inFolderTypes = text("in_folder_types") ?: inFolderTypes,
            createdAtFrom = number("created_at_from") ?: createdAtFrom,
            createdAtTo = number("created_at_to") ?: createdAtTo,
            updatedAtFrom = number("updated_at_from") ?: updatedAtFrom,
            updatedAtTo = number("updated_at_to") ?: updatedAtTo,
            page = number("page") ?: page,
            perPage = number("per_page") ?: perPage,
            sortDirection = text("sort_direction")
                ?.let { name -> SortDirection.values().firstOrNull { it.name.equals(name, true) } }
                ?: sortDirection,
            sortField = text("sort_column")
                ?.let { name -> SortField.values().firstOrNull { it.name.equals(name, true) } }
                ?: sortField,
            withRating = flag("with_rating") ?: withRating,
            withControllableItems = flag("with_controllable_items") ?: withControllableItems,
            withFavoriteInfo = flag("with_favorite_info") ?: withFavoriteInfo,
            withFolders = flag("with_folders") ?: withFolders,
            sortByView = flag("sort_by_view") ?: sortByView,
            contentType = text("content_type") ?: contentType,
            contentModerationStatus = text("content_moderation_status") ?: contentModerationStatus,
            moderationStatus = text("moderation_status") ?: moderationStatus
        )
    }
}
