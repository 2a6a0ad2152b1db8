/*
 * Dialog button listener that only dismisses the dialog, whichever button fired.
 */
package app.diary.details

import android.content.DialogInterface

object DismissOnlyListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
