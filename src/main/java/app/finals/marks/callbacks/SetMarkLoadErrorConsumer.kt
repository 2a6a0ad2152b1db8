/*
 * Behaves like SetMarkErrorConsumer: it describes the error through the presenter's
 * errorMessageFactory and shows it, and it hides no indicator.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter
import app.finals.view.SetMelbeVoView

class SetMarkLoadErrorConsumer<T : Any>(val presenter: SetMelbeVoPresenter) : Consumer<T> {

    override fun accept(o: T) {
        val error = o as Throwable
        (presenter.viewState as SetMelbeVoView).showError(presenter.errorMessageFactory.describe(error))
    }
}
