package app.factory.storage

import app.auth.session.putNotNull
import app.auth.session.putNotNullBoolean
import app.auth.session.putNotNullList
import app.auth.session.putNotNullNumber
import app.auth.session.putNotNullString
import app.cache.paging.CachedPage
import app.factory.storage.request.MaterialsPageRequest
import app.factory.storage.source.ErrorResponseCheck
import app.factory.storage.source.FunctionApplier
import app.factory.storage.source.MaterialsResponseMapper
import app.search.labels.DirectionLabelProvider
import app.search.labels.SortFieldLabelProvider
import io.reactivex.Single as m
import io.reactivex.functions.Function as g
import java.util.Locale

/**
 * On local failure builds the materials query, calls the API, checks and maps the response, then
 * caches it.
 */
class ResponseCacher(val request: MaterialsPageRequest, val repository: MaterialsRepository) :
    g<Throwable, m<CachedPage>> {

    override fun apply(t: Throwable): m<CachedPage> {
        return repository.remoteSource.api.getMaterials(
            LinkedHashMap<String, Any>().apply {
                // A search containing "#" is sent as tags instead of free text; "Math #Algebra# "
                // gives tags "math,algebra". The text before the first "#" becomes a tag too, and
                // empty pieces are dropped.
                if (request.search?.contains("#") == true) {
                    putNotNullString("tags",
                        request.search?.split("#")?.map { it.trim().lowercase(Locale.getDefault()) }?.filter { it.isNotEmpty() }?.joinToString(","))
                } else {
                    putNotNullString("search", request.search)
                }
                // Null fields are skipped by the putNotNull helpers, so the server sees only the
                // filters that were set.
                putNotNullList("types", request.types)
                putNotNullList("ids", request.ids)
                putNotNullList("subject_ids", request.subjectIds)
                putNotNullList("education_level_ids", request.educationLevelIds)
                putNotNullList("controllable_item_ids", request.controllableItemIds)
                putNotNullList("studying_level_ids", request.studyingLevelIds)
                putNotNullList("genre_ids", request.genreIds)
                putNotNullNumber("accepted_by_id", request.acceptedById)
                putNotNullNumber("rejected_by_id", request.rejectedById)
                putNotNullNumber("folder_id", request.folderId)
                putNotNullNumber("user_id", request.userId)
                putNotNullNumber("publishing_house_id", request.publishingHouseId)
                putNotNullString("in_folder_types", request.inFolderTypes)
                putNotNullNumber("created_at_from", request.createdAtFrom)
                putNotNullNumber("created_at_to", request.createdAtTo)
                // Page and per_page are also part of the request used as the cache key, so each
                // page is cached separately.
                putNotNullNumber("page", request.page)
                putNotNullNumber("per_page", request.perPage)
                // Sort enums are sent through label providers rather than as raw values.
                putNotNull("sort_direction", DirectionLabelProvider(request.sortDirection))
                putNotNull("sort_column", SortFieldLabelProvider(request.sortField))
                putNotNullBoolean("with_rating", request.withRating)
                putNotNullBoolean("with_controllable_items", request.withControllableItems)
                putNotNullBoolean("with_favorite_info", request.withFavoriteInfo)
                putNotNullBoolean("with_folders", request.withFolders)
                putNotNullBoolean("sort_by_view", request.sortByView)
                putNotNullString("content_type", request.contentType)
                putNotNullList("logical_type_ids", request.logicalTypeIds)
                putNotNullList("book_type_ids", request.bookTypeIds)
                putNotNullString("content_moderation_status", request.contentModerationStatus)
                putNotNullNumber("updated_at_from", request.updatedAtFrom)
                // The error check runs before mapping, so error bodies are never mapped or cached.
                putNotNullNumber("updated_at_to", request.updatedAtTo)
            }).map(ErrorResponseCheck.instance).map(
            FunctionApplier(
                MaterialsResponseMapper.instance
            )).i(CacheWriteConsumer(this))
    }
}
