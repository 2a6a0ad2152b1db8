/*
 * Serves material data from local stores as RxJava Singles, either from the in-memory cache or
 * from the page cache keyed by request. Loading one material and searching pages without a
 * CachePolicy both read the memory cache through callables, while requests with a CachePolicy go
 * through a loader over the cache source. The save methods write straight into the memory maps, so
 * later loads with the same key see the saved objects.
 */
package ru.talrilix.school.library.library.core.repository.source.local

import app.cache.memory.CachedMaterialsLoader
import app.cache.memory.MaterialByIdCallable
import app.cache.memory.MaterialSearchTask
import app.cache.memory.MaterialsMemoryCache
import app.cache.paging.CachedPage
import app.cache.paging.Page
import app.search.CachePolicy
import app.search.CacheStrategyRequest
import app.search.MaterialsPageRequest
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource
import ru.talrilix.school.library.model.TextBook

class MaterialsLocalStorage(
    val memory: MaterialsMemoryCache,
    val cache: MaterialsCacheSource
) {
    class NoSource(message: String) : Exception(message)

    fun loadMaterial(id: Long, materialType: String): Single<MaterialDTO> {
        /**
         * Single.fromCallable defers the lookup until subscription, so the memory cache is read
         * when the Single is subscribed, not when this method returns.
         */
        return Single.fromCallable(MaterialByIdCallable(memory, id, materialType))
    }

    fun fetchResponse(
        request: MaterialsPageRequest,
        config: CacheStrategyRequest
    ): Single<CachedPage> {

        // Only a CachePolicy config uses the cache source; every other CacheStrategyRequest falls
        // through to the memory search below.
        return if (config is CachePolicy) {
            // Single.just(Unit) seeds the loader with a single value, and firstOrError keeps the
            // first page emitted, failing if the loader completes without emitting.
            Single.just(Unit).flatMapObservable(
                CachedMaterialsLoader<Unit, CachedPage>(
                    source = cache,
                    key = request,
                    policy = config
                )
            ).firstOrError()
        } else {
            // The search response is reshaped into a CachedPage, and null entries are dropped from
            // the page's materials.
            Single.fromCallable(
                MaterialSearchTask(
                    memory = memory,
                    request = request
                )
            ).map { response ->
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
            }
        }
    }

    fun saveDetailedMaterial(material: DetailedMaterial) {
        // The entry is keyed by id and type, with a null type stored under an empty string, so a
        // later save with the same pair replaces it.
        memory.detailedByKey[Pair(material.id, material.type ?: "")] = material
    }

    fun saveTextBook(textBook: TextBook) {
        // Text books are keyed by materialId only, so saving another one with the same id
        // overwrites the first.
        memory.textBooksById.set(textBook.materialId, textBook)
    }
}
