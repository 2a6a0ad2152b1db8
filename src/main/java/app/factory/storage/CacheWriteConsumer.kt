/*
 * Success hook for pages fetched by ResponseCacher: stores each page under its request in the
 * response cache and indexes its materials in memory.
 */
package app.factory.storage

import app.cache.paging.CachedPage
import io.reactivex.functions.Consumer

class CacheWriteConsumer(private val cacher: ResponseCacher) : Consumer<CachedPage> {

    override fun accept(response: CachedPage) {
        // Responses requested with sort_by_view are not cached
        if (cacher.request.sortByView != true) {
            cacher.repository.localStorage.cache.cacheEntries.put(cacher.request, response)
            cacher.repository.localStorage.memory.indexMaterials(response.page.materials)
        }
    }
}
