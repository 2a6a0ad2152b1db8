/*
 * Dialog button listener that dismisses the dialog first and only then runs the supplied action.
 */
package app.diary.details

import android.content.DialogInterface

class DismissThenRunListener(val action: () -> Unit): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        action.invoke()
    }
}
