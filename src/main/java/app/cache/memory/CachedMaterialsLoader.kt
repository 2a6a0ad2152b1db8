/*
 * Turns a cache lookup for one page request into an Rx Function of Unit that emits the fresh
 * cached page or a NoCacheForRequest error.
 */
package app.cache.memory

import app.cache.paging.CachedPage
import app.search.CachePolicy
import app.search.MaterialsPageRequest
import io.reactivex.Observable
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource

/**
 * Отдаёт страницу из кеша, пока она не старше maxAge, иначе ошибку NoCacheForRequest
 */
class CachedMaterialsLoader<T, R>(
    val source: MaterialsCacheSource,
    val key: MaterialsPageRequest,
    val policy: CachePolicy
) : Function<Unit, Observable<CachedPage>> {

    override fun apply(t: Unit): Observable<CachedPage> {
        // A page counts as fresh only while the current time minus cachedAt is strictly below
        // maxAge. For example, with maxAge 60000 and an age of exactly 60000 ms, the call yields
        // the error.
        val entry = source.cacheEntries[key]
            ?.takeIf { System.currentTimeMillis() - it.cachedAt < policy.maxAge }
        return when {
            entry == null -> Observable.error(MaterialsCacheSource.NoCacheForRequest(key, policy))
            else -> Observable.just(entry)
        }
    }
}
