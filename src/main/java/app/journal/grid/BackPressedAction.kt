package app.journal.grid

import android.content.DialogInterface

/** Dialog button action that forwards to the host activity's back press
 *
 * @param owner dialog configuration holding the fragment
 */
class BackPressedAction : (DialogInterface, Int) -> Unit {
    val owner: ConfigureDialogAction

    constructor(owner: ConfigureDialogAction) {
        this.owner = owner
    }

    override fun invoke(dialog: DialogInterface, which: Int) {
        // The fragment may be detached, in which case the back press is skipped.
        val groupActivity = owner.fragment.activity
        if (groupActivity != null)
            groupActivity!!.onBackPressed()
    }
}
