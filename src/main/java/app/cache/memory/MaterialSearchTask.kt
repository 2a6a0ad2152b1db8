/*
 * Answers a paged materials search from the in-memory cache. It first looks up a filtered, sorted
 * list stored under the request with its paging fields cleared. If there is none, it walks every
 * cached material, keeps the ones that pass all request filters and the query-tag check, and sorts
 * them by the chosen field. It writes that list back to memory.materialsByRequest, so later pages
 * of the same query skip the work. It then cuts out the requested page and wraps it in a
 * MaterialsResponse.
 */
package app.cache.memory

import app.search.MaterialsPageRequest
import app.search.order.SortDirection
import app.search.order.SortField
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.math.min
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import app.cache.paging.MaterialsPage
import ru.talrilix.school.library.library.core.repository.response.MaterialsResponse
import unnamed.MaterialSortSelectors

/**
 * Reads and writes the shared cache maps of memory for one request, so two requests that differ
 * only in paging share one cached list.
 */
internal class MaterialSearchTask(
    internal val memory: MaterialsMemoryCache,
    private val request: MaterialsPageRequest,
) : Callable<MaterialsResponse> {
    override fun call(): MaterialsResponse {
        // The cached filtered list does not depend on paging
        val cacheKey = request.copy(page = null, perPage = null)
        // A cache hit is used as it is, so filtering and sorting run only for the first page asked
        // for a given query.
        val filteredFullList: List<MaterialDTO> =
            memory.materialsByRequest[cacheKey] ?: memory.materialsByKey.values.run {
                val context = SearchContext(request)
                // With no sort field the default selector runs descending, and CREATED_AT defaults
                // to ascending while the other fields default to descending. RELEVANCE gives null,
                // which keeps the order in which the cache's values are iterated.
                val comparator =
                    run {
                        val sortField = request.sortField ?: return@run MaterialsMemoryCache.MaterialComparator(
                            direction = request.sortDirection ?: SortDirection.DESC,
                            extractor = MaterialSortSelectors.DEFAULT,
                        )
                        when (sortField) {
                            SortField.TITLE_SORT -> {
                                MaterialsMemoryCache.MaterialComparator(
                                    direction = request.sortDirection ?: SortDirection.DESC,
                                    extractor = MaterialSortSelectors.NAME,
                                )
                            }
                            SortField.CREATED_AT -> {
                                MaterialsMemoryCache.MaterialComparator(
                                    direction = request.sortDirection ?: SortDirection.ASC,
                                    extractor = MaterialSortSelectors.DATE_CREATE,
                                )
                            }
                            SortField.UPDATED_AT -> {
                                MaterialsMemoryCache.MaterialComparator(
                                    direction = request.sortDirection ?: SortDirection.DESC,
                                    extractor = MaterialSortSelectors.DATE_MODIFY,
                                )
                            }
                            SortField.AVERAGE_RATING -> {
                                MaterialsMemoryCache.MaterialComparator(
                                    direction = request.sortDirection ?: SortDirection.DESC,
                                    extractor = RatingSelector,
                                )
                            }
                            SortField.RELEVANCE -> null
                        }
                    }
                // An item that fails a check maps to null and drops out. The checks are chained
                // with &&, so later ones, including the date parse, run only for items that passed
                // the earlier ones.
                mapNotNull mapTags@{ item ->
                    val tags =
                        TagsForMaterialMapper(
                            context = context,
                            task = this@MaterialSearchTask,
                            cacheKey = cacheKey,
                        )
                    val isSuitable =
                        run bookType@{
                            val bookTypes = request.bookTypeIds
                            val materialType = item.bookTypeId
                            bookTypes.isNullOrEmpty() || bookTypes.contains(materialType)
                        } && run contentType@{
                            val searchContentType = request.contentType
                            val materialContentType = item.contentType
                            searchContentType.isNullOrEmpty() ||
                                searchContentType == materialContentType
                        } && run dates@{
                            // Both bounds are inclusive epoch milliseconds, and a bound of null or
                            // 0 is open. createdAt is read as the start of that day in the default
                            // time zone.
                            val dateTo:  Long? = request.dateTo
                            val dateFrom: Long? = request.dateFrom
                            if ((dateTo == null || dateTo == 0L) &&
                                (dateFrom == null || dateFrom == 0L)
                            ) {
                                return@dates true
                            }
                            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val date = fmt.parse(item.createdAt).time
                            (dateTo == null || dateTo == 0L || date <= dateTo) &&
                                (dateFrom == null || dateFrom == 0L || date >= dateFrom)
                        } && run folders@{
                            val folderId = request.folderId
                            // When a folder is requested, an item whose folders are null counts as
                            // not matching.
                            folderId == null ||
                                folderId == 0L ||
                                item.folders?.any { it.id == folderId } == true
                        } && run studyingLevels@{
                            val requestStudyingLevels = request.studyingLevelIds
                            val materialStudyingLevel = item.studyingLevelId
                            requestStudyingLevels.isNullOrEmpty() ||
                                materialStudyingLevel in requestStudyingLevels
                        } && run educationLevel@{
                            val requestEducationLevels = request.educationLevelIds
                            val materialEducationLevel = item.educationLevelId
                            requestEducationLevels.isNullOrEmpty() ||
                                materialEducationLevel in requestEducationLevels ||
                                item.educationLevelIds.orEmpty().any {
                                    it in requestEducationLevels
                                }
                        } && run {
                            val subject = request.subjectIds
                            val disciplineId = item.subjectId
                            // Unlike the other list filters, only null turns this check off, so an
                            // empty subjectIds list rejects every item.
                            subject == null || disciplineId in subject
                        } && run {
                            val subject = request.materialIds
                            val materialIds = item.id
                            subject.isNullOrEmpty() || materialIds in subject
                        } && run {
                            val moderationStatus = request.moderationStatus
                            val materialModerationStatus = item.moderationStatus
                            moderationStatus.isNullOrEmpty() ||
                                moderationStatus == materialModerationStatus
                        } && run {
                            val types = request.types
                            val materialModerationStatus = item.type?.lowercase(Locale.getDefault())
                            val typesLower =
                                types?.takeIf { it.isNotEmpty() }?.map { it.lowercase(Locale.getDefault()) }
                            // Matching ignores case. An item with no type fails whenever a
                            // non-empty types list is given.
                            typesLower == null ||
                                typesLower.contains(materialModerationStatus)
                        }
                    // Every query word held by the context, which is computed once per
                    // SearchContext, must be among the item's tags. If there are no query words,
                    // every item that passed the filters is kept.
                    val isSuitableQuery =
                        isSuitable &&
                            tags(item).let { materialTags ->
                                context.tagsLazy.value.isEmpty() ||
                                    materialTags.containsAll(context.tagsLazy.value)
                            }
                    return@mapTags item.takeIf { isSuitableQuery }
                }.run { comparator?.let { sortedWith(it) } ?: this }
                    .also { memory.materialsByRequest[cacheKey] = it }
            }
        val totalEntries = filteredFullList.size.toLong()
        // Example: with 65 entries, perPage 30 and page 3, offset is 60 and endIndex is 65, giving
        // 5 items; page 4 gives an empty page. A page of 0 or less makes the offset negative, and
        // subList then throws.
        val perPage = request.perPage ?: 30
        val currentPage = request.page ?: 1
        val offset = (currentPage - 1) * perPage
        // The end is clamped to the list size, so a short last page is returned whole; an offset
        // past the end yields an empty page.
        val endIndex = min(offset + perPage, totalEntries).toInt()
        // Cache answers report a load time of 0, while MaterialsResponseMapper stamps network
        // answers with the current time.
        return MaterialsResponse(
            entriesTotalCount = totalEntries,
            entriesPerPage = perPage.toLong(),
            page =
                MaterialsPage(
                    currentPage = currentPage.toLong(),
                    totalEntriesPerPage = perPage.toLong(),
                    entriesPerPage = filteredFullList.subList(min(offset, totalEntries).toInt(), endIndex),
                ),
            firstPageLoadTime = 0L,
        )
    }
}
