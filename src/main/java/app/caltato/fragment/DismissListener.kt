package app.caltato.fragment

import android.content.DialogInterface

/**
 * Closes the dialog and does nothing else, whichever button was pressed.
 */
object DismissListener: (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which : Int) {
        dialog.dismiss()
    }

}
