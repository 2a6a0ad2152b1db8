package app.journal.grid

import android.content.DialogInterface

/**
 * Dialog button action that finishes the host activity
 * @param owner holder of the grid fragment
 */
class FinishActivityAction : (DialogInterface, Int) -> Unit {

    val owner: DialogOwnerHolder

    constructor(owner: DialogOwnerHolder) {
        this.owner = owner
    }

    override fun invoke(dialog: DialogInterface, which: Int) {
        // The fragment may already be detached; then there is no activity and nothing finishes.
        val groupActivity = owner.fragment.activity
        if (groupActivity != null)
            groupActivity.finish()
    }
}
