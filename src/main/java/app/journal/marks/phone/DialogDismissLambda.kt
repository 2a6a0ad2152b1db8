/*
 * Wraps a SetMarksPhoneFragment as a function over a DialogInterface that ignores the dialog and
 * calls the fragment's onDialogAction.
 */
package app.journal.marks.phone

import android.content.DialogInterface

internal class DialogDismissLambda(owner: SetMarksPhoneFragment) : (DialogInterface) -> Unit {
    private val owner: SetMarksPhoneFragment

    init {
        this.owner = owner
    }
    override fun invoke(input: DialogInterface){
        owner.onDialogAction()
    }

}
