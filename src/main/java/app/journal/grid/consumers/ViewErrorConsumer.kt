/*
 * Shows the errMsgFactory text for a failure without hiding loading. A value that is not a
 * Throwable throws ClassCastException.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class ViewErrorConsumer<T : Any>(
        private val presenter: JournalGridViewPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.viewState.showError(presenter.errMsgFactory.describe(throwable))
    }

}
