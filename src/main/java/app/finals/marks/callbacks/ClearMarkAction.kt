/*
 * When run, clears the final mark at markIndex: it nulls that slot, puts an empty cell there,
 * refreshes the view and reports success.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Action

import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter
import app.finals.view.SetMelbeVoView

class ClearMarkAction(val presenter: SetMelbeVoPresenter, val markIndex: Int) : Action {

    override fun run() {
        presenter.melbeVo[markIndex] = null
        presenter.cells[markIndex] = presenter.createEmptyCell(markIndex)
        presenter.updateView()

        (presenter.viewState as SetMelbeVoView).showSaveSuccess()
    }
}
