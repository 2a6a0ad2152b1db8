/*
 * Shows at most one error dialog at a time, with a mail-report button. The shared errorDialog
 * reference makes repeat calls to show return early until the dialog is dismissed or its button
 * handler clears it.
 */
package app.lesson.ui

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.test.dialog.MessageDialogFragment
import app.test.dialog.OkMessageDialogFragment
import ru.talrilix.school.R

object ErrorReportHelper {

    /**
     * Non-null while a dialog opened here is still up. It is shared across the process because the
     * holder is an object.
     */
    private var errorDialog: OkMessageDialogFragment? = null

    @JvmStatic
    fun show(context: Context, fragmentManager: FragmentManager, @StringRes textId: Int) {
        if (errorDialog != null) {
            return
        }

        val messageDialogFragment = OkMessageDialogFragment.newInstanceWithOkText(
                textId,
                R.string.error_mail_report_button
        )
        messageDialogFragment.positiveClickListener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                throw IllegalStateException("Initialize ExceptionHandler first!")
            }
            errorDialog = null
        }
        messageDialogFragment.dismissListener = ReportDismissListener
        messageDialogFragment.show(fragmentManager, MessageDialogFragment.TAG)
        errorDialog = messageDialogFragment
    }

    /**
     * Clears the guard on any dismissal, so the next show call can open a new dialog.
     */
    private object ReportDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            errorDialog = null
        }
    }

}
