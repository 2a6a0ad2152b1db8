package app.filter.mapping

import io.reactivex.functions.Function

/**
 * Passes the incoming list to toList() and returns its result unchanged as the mapped value.
 */
object ToListFunction: Function<List<Any>, List<Any>> {
    override fun apply(items: List<Any>): List<Any> {
        return items.toList()
    }
}
