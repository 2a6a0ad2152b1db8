/*
 * When run as an RxJava Action, it hides the saving indicator on the presenter's SetMelbeVoView.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Action

import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter
import app.finals.view.SetMelbeVoView

class HideSetMarksAction(val presenter: SetMelbeVoPresenter) : Action {

    override fun run() {
        (presenter.viewState as SetMelbeVoView).hideSaving()
    }
}
