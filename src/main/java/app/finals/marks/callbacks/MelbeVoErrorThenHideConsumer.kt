package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import app.finals.view.MelbeVoView

class MelbeVoErrorThenHideConsumer<T : Any>(val presenter: MelbeVoPresenter) : Consumer<T> {

    /**
     * The error is shown before loading is hidden, the reverse of MelbeVoErrorConsumer.
     */
    override fun accept(o: T) {
        val error = o as Throwable
        (presenter.viewState as MelbeVoView).showError(presenter.errorMessageFactory.describe(error))
        (presenter.viewState as MelbeVoView).hideLoading()
    }
}
