/*
 * Acts as a dialog button callback that deletes the final mark at the presenter's selected index,
 * ignoring which button was pressed. With no mark at that index it only shows an error. Otherwise
 * it shows saving, deletes by the mark's id and handles the result on the main thread.
 */
package journal.finals.ui.setmark

import android.content.DialogInterface

import app.finals.marks.callbacks.ClearMarkAction
import app.finals.marks.callbacks.HideSetMarksAction
import app.finals.marks.callbacks.SetMarkErrorConsumer

import io.reactivex.rxkotlin.addTo

import ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment

class DeleteMarkAction(
    private val fragment: SetMelbeVoAbstractFragment
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        val presenter = fragment.presenter
        val selectedIndex = presenter.selectedIndex
        val markDTO = presenter.melbeVo[selectedIndex]

        if (markDTO == null) {
            presenter.viewState.showError("\u041d\u0435\u0442 \u043e\u0446\u0435\u043d\u043a\u0438")
        } else {
            presenter.viewState.showSaving()
            // HideSetMarksAction runs after success or error. ClearMarkAction gets the index read
            // before the request, and the subscription is disposed with the presenter's
            // compositeDisposable.
            presenter
                .interactor.deleteFinalMark(markDTO.id)
                .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .doFinally(HideSetMarksAction(presenter))
                .subscribe(ClearMarkAction(presenter, selectedIndex), SetMarkErrorConsumer(presenter))
                .addTo(presenter.compositeDisposable)
        }
    }
}
