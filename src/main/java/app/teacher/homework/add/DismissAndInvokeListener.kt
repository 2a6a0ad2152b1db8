/*
 * Dialog button listener that dismisses the dialog and only then runs the callback. It ignores
 * which button was pressed.
 */
package app.teacher.homework.add

import android.content.DialogInterface

class DismissAndInvokeListener(
    callback: () -> Unit
) : DialogInterface.OnClickListener {

    val callback: () -> Unit = callback

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback()
    }
}
