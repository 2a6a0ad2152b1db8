/*
 * RxJava Action that does nothing when run, for no-op completion callbacks.
 */
package app.cache.factory

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {}
}
