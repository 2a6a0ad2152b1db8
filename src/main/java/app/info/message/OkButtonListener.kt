/*
 * Passes an OK button click to the item callbacks' onOkClick; the view is ignored.
 */
package app.info.message

import android.view.View

class OkButtonListener(
    private val parent: InfoMessageBindAction
) : (View) -> Unit {
    override fun invoke(view: View) = parent.callbacks.onOkClick()
}
