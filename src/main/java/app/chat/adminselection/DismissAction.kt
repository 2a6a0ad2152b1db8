/*
 * A view click callback that dismisses the WarningDialog it was built with.
 */
package app.chat.adminselection

import android.view.View

internal class DismissAction(
    private val fragment: WarningDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.dismiss()
    }
}
