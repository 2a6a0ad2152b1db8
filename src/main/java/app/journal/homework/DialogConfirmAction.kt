/*
 * On continue, sends a back press to the activity of the owning HomeworkTaskFragment, and does
 * nothing when that fragment has no activity.
 */
package app.journal.homework

import android.content.DialogInterface

class DialogConfirmAction(val owner: ConfigureDialogAction) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        owner.owner.activity?.onBackPressed()
    }
}
