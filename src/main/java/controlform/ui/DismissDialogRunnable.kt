/*
 * Closes the given control-form dialog whenever it is run.
 */
package controlform.ui

class DismissDialogRunnable internal constructor(private val dialog: SetControlFormDialog) : Runnable {

    override fun run() {
        dialog.dismiss()
    }
}
