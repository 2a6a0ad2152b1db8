/*
 * Dialog fragment that shows a distribution tip together with a checkbox. The close button passes
 * the checkbox's checked state to showAgainListener. The window is sized in pixels from two
 * dimension resources.
 */
package variant.distribution.tip

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import ru.talrilix.school.R

class DistributionTipDialog : DialogFragment() {

    private lateinit var doNotShowAgain: CheckBox
    /**
     * Set by the caller; when it is null, the checkbox state is discarded on close.
     */
    var showAgainListener: ShowAgainListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The checkbox reference is kept because the close handler reads it later. Inflating with
        // a null parent ignores the root's layout parameters, so the size is set on the window
        // below instead.
        val view = activity.layoutInflater.inflate(R.layout.tablet_distribution_tip_layout, null).also {
            doNotShowAgain = it.findViewById(R.id.variant_distribution_tip_show_again_checkbox)
        }
        val dialog = AlertDialog.Builder(activity).apply {
            setView(view)

            setPositiveButton(R.string.close) { _, _ ->
                showAgainListener?.onChecked(doNotShowAgain.isChecked)
            }
            setCancelable(false)
        }.create()
        // The size is applied after create(), so it acts on the built dialog's window; the let
        // only handles the nullable type.
        dialog.window?.let { window ->
            val width = this.activity.resources.getDimensionPixelSize(R.dimen.dialog_distribution_width)
            val height = this.activity.resources.getDimensionPixelSize(R.dimen.dialog_distribution_height)
            window.setLayout(width, height)
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ShowAgainListener {
        fun onChecked(value: Boolean)
    }
}
