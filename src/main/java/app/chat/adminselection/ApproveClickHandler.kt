/*
 * Click listener that runs the dialog's approve callback without closing the dialog.
 */
package app.chat.adminselection

import android.view.View

class ApproveClickHandler(private val dialog: WarningDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.approveClickCallback()
    }
}
