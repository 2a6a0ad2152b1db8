/*
 * Maps each cached base entry to its base id, formatted by BookContentCache.formatHexId, keeping
 * list order and size.
 */
package app.downloads.interactor

import app.book.BookContentCache
import app.factory.network.BaseCacheManager
import io.reactivex.functions.Function

internal object ComponentIdsMapper : Function<List<BaseCacheManager.BaseAndVersion>, List<String>> {
    override fun apply(components: List<BaseCacheManager.BaseAndVersion>): List<String> {
        return components.map { BookContentCache.formatHexId(it.baseId) }
    }
}
