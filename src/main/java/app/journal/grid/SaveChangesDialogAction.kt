/*
 * Builds a yes/no dialog asking whether to save the pending cell change; the yes button calls the
 * fragment's saveCell with that change through ConfirmSaveAction.
 */
package app.journal.grid

import app.journal.grid.cell.model.Cell

import f.a.a.a.dialog.DialogBuilder

import ru.talrilix.school.R

/**
 * Configures the dialog asking whether to save the pending cell change
 */
class SaveChangesDialogAction : (DialogBuilder) -> Unit {


    val fragment: JournalGridFragment
    val pendingChange: Cell

    constructor(fragment: JournalGridFragment, pendingChange: Cell) {
        this.fragment = fragment
        this.pendingChange = pendingChange
    }

    override fun invoke(builder: DialogBuilder) {
        // Only the yes button is given an action here, so choosing no skips saveCell.
        builder.setNeutralButton(R.string.no)
        builder.setButton(R.string.yes, ConfirmSaveAction(this))
        builder.showWithMessageRes(R.string.journal_do_save_changes)
    }
}
