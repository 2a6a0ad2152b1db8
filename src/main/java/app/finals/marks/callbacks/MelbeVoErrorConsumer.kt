/*
 * On an error, it first hides the loading indicator and then shows the text that the presenter's
 * errorMessageFactory makes for the error.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import app.finals.view.MelbeVoView

class MelbeVoErrorConsumer<T : Any>(val presenter: MelbeVoPresenter) : Consumer<T> {

    override fun accept(o: T) {
        val error = o as Throwable
        (presenter.viewState as MelbeVoView).hideLoading()
        (presenter.viewState as MelbeVoView).showError(presenter.errorMessageFactory.describe(error))
    }
}
