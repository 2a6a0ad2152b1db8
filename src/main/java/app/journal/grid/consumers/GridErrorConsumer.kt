/*
 * Error handler for JournalGridPresenter chains. It hides the loading indicator and then shows the
 * error text produced by errorMessageFactory for the throwable.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter

class GridErrorConsumer<T : Any>(
        private val presenter: JournalGridPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.viewState.hideLoading()
        presenter.viewState.showError(presenter.errorMessageFactory.describe(throwable))
    }

}
