/*
 * Rx Consumer that ignores its value and emits Unit on the presenter's completions subject.
 */
package melbevo.presenter

import io.reactivex.functions.Consumer

class MarkSavedConsumer<T>(private val presenter: MelbeVoPresenter2) : Consumer<T> {
    override fun accept(mark: T) {
        presenter.completions.onNext(Unit)
    }
}
