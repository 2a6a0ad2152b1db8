/*
 * Shows a dialog that cannot be cancelled and has two layouts. With a code word it shows the word,
 * the minutes left and the end time; without one it shows an error icon and an error message. All
 * three values come from the fragment's arguments, read in onViewCreated under the keys
 * "codeWordKey", "endedAtKey" and "timeRemainKey". onResume sizes the window to its content and
 * dims the screen behind it.
 */
package app.profile.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentCodeWordDialogBinding
import app.auth.session.setOnSingleClickListener

class  CodeWordDialogFragment : DialogFragment() {
    private val binding by viewBinding(FragmentCodeWordDialogBinding::bind)
    private var codeWord: String? = null
    private var endedAt: String? = null
    private var timeRemain: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_code_word_dialog, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onResume() {
        super.onResume()
        // Window attributes are set in onResume because the dialog's window exists by then; the !!
        // calls need the fragment to be shown as a dialog, not embedded in a layout.
        val attributes = this.dialog!!.window!!.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.dialog!!.window!!.attributes = attributes
        this.dialog!!.window!!.attributes.dimAmount = 0.3f
        this.dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeWord = arguments?.getString("codeWordKey")
        endedAt = arguments?.getString("endedAtKey")
        timeRemain = arguments?.getInt("timeRemainKey")
        // Only the code word's presence picks the layout; endedAt and timeRemain are used only in
        // the success branch, as the two format arguments of the message.
        if (codeWord != null) {
            binding.codeWordTitle.visibility = View.VISIBLE
            binding.codeWordErrorIcon.visibility = View.GONE
            binding.codeWordTitle.text = codeWord
            binding.codeWordMessage.text = getString(R.string.profile_code_word_message, timeRemain, endedAt)
        } else {
            binding.codeWordTitle.visibility = View.GONE
            binding.codeWordErrorIcon.visibility = View.VISIBLE
            binding.codeWordMessage.text = getString(R.string.profile_code_word_error)
        }
        // Back presses and taps outside do not close the dialog, so the OK button is the only way
        // to dismiss it.
        isCancelable = false
        binding.okButton.setOnSingleClickListener {
            dismiss()
        }
    }

    companion object
}
