package app.journal.grid

import f.a.a.a.dialog.DialogBuilder

import ru.talrilix.school.R

/**
 * Configures the dialog confirming that the mark is deleted
 * @param holder the delete click listener of the grid fragment
 */
class DialogOwnerItemHolder : (DialogBuilder) -> Unit {

    val holder: DeleteMarkClickListener

    constructor(holder: DeleteMarkClickListener) {
        this.holder = holder
    }

    override fun invoke(builder: DialogBuilder) {
        // The cancel button has no action, so it only closes the dialog.
        builder.setNeutralButton(R.string.cancel_upper)
        builder.setButton(R.string.delete_upper, DeleteMarkConfirmAction(this))
        builder.showWithMessageRes(R.string.are_you_sure_to_remove)
    }
}
