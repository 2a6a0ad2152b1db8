/*
 * Keeps pages whose id is above zero; ResponseCacher sets id to the total entry count.
 */
package app.factory.storage

import app.cache.paging.CachedPage
import io.reactivex.functions.Function

object PositiveIdFilter : Function<CachedPage, Boolean> {

    override fun apply(t: CachedPage): Boolean {
        return t.id > 0
    }
}
