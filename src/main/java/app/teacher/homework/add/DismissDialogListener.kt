/*
 * Dialog button listener whose only effect is closing the dialog, whichever button was pressed. A
 * single shared instance is reused.
 */
package app.teacher.homework.add

import android.content.DialogInterface

class DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = DismissDialogListener()
    }
}
