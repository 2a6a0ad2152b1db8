/*
 * Handles a saved final mark: it stores the mark at its index in melbeVo, rebuilds that cell from
 * the mark, refreshes the view and shows save success.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter
import app.finals.view.SetMelbeVoView

class FinalMarkSavedConsumer<T : Any>(val presenter: SetMelbeVoPresenter, val index: Int) : Consumer<T> {

    override fun accept(o: T) {
        // The cast throws ClassCastException if the emitted item is not a FinalMarkDTO.
        val mark = o as FinalMarkDTO
        presenter.melbeVo[index] = mark
        presenter.cells[index] = presenter.createCell(mark, index)
        presenter.updateView()

        (presenter.viewState as SetMelbeVoView).showSaveSuccess()
    }
}
