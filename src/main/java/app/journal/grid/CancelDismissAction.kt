package app.journal.grid

import android.content.DialogInterface

/**
 * Dialog button action that discards unsaved changes and closes the bottom sheet
 * @param owner holder of the grid fragment
 */
class CancelDismissAction : (DialogInterface, Int) -> Unit {

    val owner: DiscardDialogOwnerItemHolder

    constructor(owner: DiscardDialogOwnerItemHolder) {
        this.owner = owner
    }

    override fun invoke(_0: DialogInterface, _1: Int) {
        val journalFragment = owner.holder.fragment
        // The flag is cleared first so hiding the sheet does not treat the changes as pending.
        journalFragment.hasUnsavedChanges = false
        journalFragment.hideBottomSheet(false)
        journalFragment.clearSelection()
    }
}
