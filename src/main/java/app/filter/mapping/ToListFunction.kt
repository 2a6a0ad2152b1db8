package app.filter.mapping

import io.reactivex.functions.Function
import v0.q.j

/**
 * Passes the incoming list to j.g0 and returns its result unchanged as the mapped value.
 */
object ToListFunction: Function<List<Any>, List<Any>> {
    override fun apply(items: List<Any>): List<Any> {
        return j.g0(items)
    }
}
