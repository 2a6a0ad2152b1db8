/*
 * Holds cached result pages in a concurrent map keyed by the request that produced them, and
 * removes matching pages asynchronously.
 */
package ru.talrilix.school.library.library.core.repository.source.local.memory

import app.cache.paging.CachedPage
import app.search.CacheStrategyRequest
import app.search.MaterialsPageRequest
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

class MaterialsCacheSource {

    class NoCacheForRequest(request: MaterialsPageRequest, config: CacheStrategyRequest) :
        Exception("No cache. Request: $request, Config: $config")

    val cacheEntries =
        ConcurrentHashMap<MaterialsPageRequest, CachedPage>()

    // Drops every cached page whose entry matches the predicate.
    fun removeEntriesWhere(predicate: (Map.Entry<MaterialsPageRequest, CachedPage>) -> Boolean): Completable {
        /**
         * Nothing is removed until the Completable is subscribed; the work then runs on the
         * computation scheduler.
         */
        return Completable.fromRunnable {
            // Matching keys are collected into a list before any removal, so the map is not
            // changed while it is being filtered.
            cacheEntries.entries
                .filter(predicate)
                .map { it.key }
                .forEach(cacheEntries::remove)
        }.subscribeOn(Schedulers.computation())
    }
}
