package app.journal.grid

import f.a.a.a.dialog.DialogBuilder

import ru.talrilix.school.R

/**
 * Configures the dialog asking whether to discard the unsaved changes
 * @param holder the cancel click listener of the grid fragment
 */
class DiscardDialogOwnerItemHolder : (DialogBuilder) -> Unit {

    val holder: CancelEditClickListener

    constructor(holder: CancelEditClickListener) {
        this.holder = holder
    }

    override fun invoke(builder: DialogBuilder) {
        // The no button has no action, so declining keeps editing.
        builder.setNeutralButton(R.string.no)
        builder.setButton(R.string.yes, CancelDismissAction(this))
        builder.showWithMessageRes(R.string.journal_cancel_edit_request)
    }
}
