/*
 * Completion action that hides the view's loading indicator once the chain finishes.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class PresenterCompleteAction(
        private val presenter: JournalGridViewPresenter
) : Action {
    override fun run() {
        presenter.viewState.hideLoading()
    }

}
