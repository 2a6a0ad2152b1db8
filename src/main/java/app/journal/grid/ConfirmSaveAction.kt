package app.journal.grid

import android.content.DialogInterface

/**
 * Dialog button action that saves the pending cell change
 * @param action dialog configuration holding the fragment and the change
 */
class ConfirmSaveAction : (DialogInterface, Int) -> Unit {

    val action: SaveChangesDialogAction

    constructor(action: SaveChangesDialogAction) {
        this.action = action
    }

    /**
     * Saves the change captured when the dialog was built, not whatever cell is current now.
     */
    override fun invoke(dialog: DialogInterface, which: Int) {
        action.fragment.saveCell(action.pendingChange)
    }
}
