package app.session.init

import io.reactivex.functions.Action

/** No-op completion action for subscribe(). */
object EmptyAction : Action {
    /**
     * Does nothing, for a subscribe() call that needs no completion action.
     */
    override fun run() {}
}
