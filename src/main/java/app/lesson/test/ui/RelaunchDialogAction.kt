/*
 * Dialog listener that restarts the app with the pupil-relaunched-in-test reason, whichever button
 * fired.
 */
package app.lesson.test.ui

import android.content.DialogInterface
import app.lesson.modal.AppRestarter

object RelaunchDialogAction : (DialogInterface, Int) -> Unit {
    override fun invoke(di: DialogInterface, which: Int) {
        AppRestarter.restart(AppRestarter.RestartReason.PUPIL_RESTARTED_APP_IN_TEST)
    }

}
