/*
 * Rx Action that emits Unit on the presenter's completions subject when run.
 */
package melbevo.presenter

import io.reactivex.functions.Action

class CompletionRunnable(private val presenter: MelbeVoPresenter2) : Action {

    override fun run() {
        presenter.completions.onNext(Unit)
    }
}
