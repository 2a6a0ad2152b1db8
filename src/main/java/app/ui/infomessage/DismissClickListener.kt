/*
 * Function object that dismisses the given InfoMessageDialog when a view is clicked.
 */
package app.ui.infomessage

import android.view.View

class DismissClickListener(
    private val dialog: InfoMessageDialog
) : (View) -> Unit {

    override fun invoke(v: View) {
        dialog.dismiss()
    }
}
