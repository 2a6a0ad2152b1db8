/*
 * Action that, when run, only calls hideLoading on the JournalSetMarksPhonePresenter view.
 */
package mark.presenter.callback

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class ShowDeleteProgressAction internal constructor(private val presenter: JournalSetMarksPhonePresenter) : Action {

    @Throws(Exception::class)
    override fun run() {
        presenter.viewState.hideLoading()
    }
}
