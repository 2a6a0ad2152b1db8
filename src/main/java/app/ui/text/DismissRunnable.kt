/*
 * Closes the given EditMarkPopup when run, as a posted delayed task.
 */
package app.ui.text

class DismissRunnable(private val popup: EditMarkPopup): Runnable {

    override fun run() {
        popup.dismiss()
    }

}
