/*
 * Describes a received Throwable through the presenter's errMsgFactory and passes the resulting
 * message to the view state's showError.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class ShowErrorConsumer2<T>(private val presenter: JournalGridViewPresenter) : Consumer<T> {
    override fun accept(error: T) {
        presenter.viewState.showError(presenter.errMsgFactory.describe(error as Throwable))
    }

}
