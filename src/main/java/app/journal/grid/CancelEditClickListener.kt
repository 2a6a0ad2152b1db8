package app.journal.grid

import android.view.View

import f.a.a.a.dialog.DialogBuilder

/**
 * Click on the cancel button of the bottom sheet: with unsaved changes asks whether to discard
 * them, otherwise closes the sheet
 * @param fragment the grid fragment
 */
class CancelEditClickListener : View.OnClickListener {

    val fragment: JournalGridFragment

    constructor(fragment: JournalGridFragment) {
        this.fragment = fragment
    }

    override fun onClick(v: View?) {
        if (fragment.hasUnsavedChanges) {
            fragment.activity?.let {
                DiscardDialogOwnerItemHolder(this).invoke(DialogBuilder(it))
            }
        } else {
            fragment.hasUnsavedChanges = false
            fragment.hideBottomSheet(false)
            fragment.clearSelection()
        }
    }
}
