/*
 * Click listener that runs the dialog's approve callback and then closes the dialog.
 */
package app.chat.adminselection

import android.view.View

class DismissClickHandler(private val dialog: WarningDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.approveClickCallback()
        dialog.dismiss()
    }
}
