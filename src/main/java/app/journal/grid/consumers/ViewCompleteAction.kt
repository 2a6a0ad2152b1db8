/*
 * Completion action that hides the presenter view's loading indicator when its chain finishes.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class ViewCompleteAction(
        private val presenter: JournalGridViewPresenter
) : Action {
    override fun run() {
        presenter.viewState.hideLoading()
    }

}
