/*
 * Action that tells the presenter's view state to hide the loading indicator when run.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class HideLoadingAction(private val presenter: JournalGridViewPresenter) : Action {
    override fun run() {
        presenter.viewState.hideLoading()
    }

}
