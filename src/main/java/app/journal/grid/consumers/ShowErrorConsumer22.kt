/*
 * Passes a received Throwable to the presenter's errMsgFactory and shows the returned description
 * as an error on the view state.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class ShowErrorConsumer22<T>(private val presenter: JournalGridViewPresenter) : Consumer<T> {
    override fun accept(error: T) {
        presenter.viewState.showError(presenter.errMsgFactory.describe(error as Throwable))
    }
}
