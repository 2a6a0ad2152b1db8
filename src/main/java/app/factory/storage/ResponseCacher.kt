/*
 * Network fallback for a materials page request. MaterialsRepository.loadMaterials attaches it
 * with onErrorResumeNext after the local fetch, so it runs only when the local lookup errors. It
 * builds the request into a query map and calls getMaterials. The response is checked and mapped
 * into a CachedPage, which CacheWriteConsumer then writes to the cache.
 */
package app.factory.storage

import app.auth.session.putNotNull
import app.cache.paging.CachedPage
import app.cache.paging.Page
import app.search.MaterialsPageRequest
import app.factory.storage.source.ErrorResponseCheck
import app.factory.storage.source.FunctionApplier
import app.factory.storage.source.MaterialsResponseMapper
import app.search.labels.DirectionLabelProvider
import app.search.labels.SortFieldLabelProvider
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Locale
import retrofit2.Response
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.library.core.repository.response.MaterialsResponse

/**
 * request and repository are public because CacheWriteConsumer reads them to store the page under
 * this request.
 */
class ResponseCacher(val request: MaterialsPageRequest, val repository: MaterialsRepository) :
    Function<Throwable, Single<CachedPage>> {

    /**
     * The throwable is not inspected, so any local error leads to a server call. The result drops
     * null materials and becomes a CachedPage whose id is the total entry count, which
     * PositiveIdFilter later tests.
     */
    override fun apply(t: Throwable): Single<CachedPage> {
        // Parameters go into a LinkedHashMap, so the keys keep the order in which they are put.
        return repository.remoteSource.api.getMaterials(
            LinkedHashMap<String, String>().apply {
                // A search containing "#" is sent as tags and not as search text. For example,
                // "#Math # History" splits into "", "Math " and " History", which are trimmed and
                // lowercased with the default locale. The empty item is dropped and the rest are
                // joined as "math,history".
                if (request.search?.contains("#") == true) {
                    putNotNull("tags",
                        request.search?.split("#")?.map { it.trim().lowercase(Locale.getDefault()) }?.filter { it.isNotEmpty() }?.joinToString(","))
                } else {
                    putNotNull("search", request.search)
                }
                putNotNull("types", request.types)
                putNotNull("ids", request.ids)
                putNotNull("subject_ids", request.subjectIds)
                putNotNull("education_level_ids", request.educationLevelIds)
                putNotNull("controllable_item_ids", request.controllableItemIds)
                putNotNull("studying_level_ids", request.studyingLevelIds)
                putNotNull("genre_ids", request.genreIds)
                putNotNull("accepted_by_id", request.acceptedById)
                putNotNull("rejected_by_id", request.rejectedById)
                putNotNull("folder_id", request.folderId)
                putNotNull("user_id", request.userId)
                putNotNull("publishing_house_id", request.publishingHouseId)
                putNotNull("in_folder_types", request.inFolderTypes)
                putNotNull("created_at_from", request.createdAtFrom)
                putNotNull("created_at_to", request.createdAtTo)
                putNotNull("page", request.page)
                putNotNull("per_page", request.perPage)
                putNotNull("sort_direction", DirectionLabelProvider(request.sortDirection))
                putNotNull("sort_column", SortFieldLabelProvider(request.sortField))
                putNotNull("with_rating", request.withRating)
                putNotNull("with_controllable_items", request.withControllableItems)
                putNotNull("with_favorite_info", request.withFavoriteInfo)
                putNotNull("with_folders", request.withFolders)
                // sort_by_view is still sent to the server; only the cache write skips such pages.
                putNotNull("sort_by_view", request.sortByView)
                putNotNull("content_type", request.contentType)
                putNotNull("logical_type_ids", request.logicalTypeIds)
                putNotNull("book_type_ids", request.bookTypeIds)
                putNotNull("content_moderation_status", request.contentModerationStatus)
                putNotNull("updated_at_from", request.updatedAtFrom)
                putNotNull("updated_at_to", request.updatedAtTo)
            }).map(ErrorResponseCheck).map(
            FunctionApplier<Response<*>, MaterialsResponse> {
                // FunctionApplier takes a Response<*>, so the list type is restored by an
                // unchecked cast that erasure keeps from being checked at runtime.
                @Suppress("UNCHECKED_CAST")
                MaterialsResponseMapper(it as Response<List<MaterialDTO?>>)
            }).map { response ->
                // Kept in the same page form the local storage serves from its cache.
                CachedPage(
                    id = response.entriesTotalCount,
                    perPage = response.entriesPerPage,
                    page = Page(
                        page = response.page.currentPage,
                        perPage = response.page.totalEntriesPerPage,
                        materials = response.page.entriesPerPage.filterNotNull()
                    ),
                    cachedAt = response.firstPageLoadTime
                )
            }.doOnSuccess(CacheWriteConsumer(this))
    }
}
