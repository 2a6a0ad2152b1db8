/*
 * Completion callback that does nothing; only errors need handling.
 */
package app.cache.factory

import io.reactivex.functions.Action

internal object LoginReportCompleteAction : Action {
    override fun run() {}
}
