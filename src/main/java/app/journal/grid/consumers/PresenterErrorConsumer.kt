/*
 * Shows the text that errMsgFactory produces for the failure. Unlike GridErrorConsumer, it leaves
 * the loading indicator untouched.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class PresenterErrorConsumer<T : Any>(
        private val presenter: JournalGridViewPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.viewState.showError(presenter.errMsgFactory.describe(throwable))
    }

}
