package app.attendance.warning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ru.talrilix.school.R
import ru.talrilix.school.databinding.DialogAttendanceWarningBinding

/**
 * Asks the parent to confirm replacing or removing absence notices. "Yes" reports true, "Cancel"
 * and the close button report false; onResult gets the answer once.
 */
class AttendanceWarningDialog : DialogFragment() {

    var onResult: ((DialogFragment, Boolean) -> Unit)? = null

    private var answered = false

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has no onResult, and the old one reported the refusal as
        // it went, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogAttendanceWarningBinding.bind(inflater.inflate(R.layout.dialog_attendance_warning, container, false)).also { binding ->
            binding.tvMessage.text = requireArguments().getString(ARG_MESSAGE)
            binding.btnYes.setOnClickListener { answer(true) }
            binding.btnCancel.setOnClickListener { answer(false) }
            binding.btnClose.setOnClickListener { answer(false) }
        }.root

    private fun answer(confirmed: Boolean) {
        if (!answered) {
            answered = true
            onResult?.invoke(this, confirmed)
        }
        dismiss()
    }

    override fun onDestroy() {
        // Closing the dialog any other way (back, outside tap, the screen recreated) counts as a
        // refusal, so a waiting operation is never left hanging.
        if (!answered) {
            answered = true
            onResult?.invoke(this, false)
        }
        super.onDestroy()
    }

    companion object {
        private const val ARG_MESSAGE = "arg:message"

        fun newInstance(message: String) = AttendanceWarningDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
        }
    }
}
