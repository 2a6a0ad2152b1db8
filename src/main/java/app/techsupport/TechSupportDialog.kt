/*
 * Bottom sheet that inflates a view stub half a second after its view is created. Once the stub
 * inflates, the progress bar is hidden. If a TechSupportFragment is found under
 * techSupportFragment, its onClose dismisses the sheet, and the cancel and send buttons each get a
 * submit handler. The delayed post runs on a Handler that onDestroyView clears, so the stub is not
 * inflated after the view is gone.
 */
package app.techsupport

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.auth.session.setClickListener
import app.auth.session.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.databinding.DialogTechSupportBinding
import ru.talrilix.school.ui.common.tech_support.TechSupportFragment
import unnamed.TechSupportSubmitHandler

class TechSupportDialog : BottomSheetDialogFragment() {

    private val binding by viewBinding(DialogTechSupportBinding::bind)

    /**
     * Kept so onDestroyView can cancel the pending inflation; null when there is no view.
     */
    private var stubHandler: Handler? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before the dialog is built, because the theme passed next is read
        // from it.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(ExpandOnShowListener)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_tech_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A Handler built without a Looper uses the current thread's looper, here the main thread,
        // so the inflation runs on the UI thread 500 ms later.
        stubHandler = Handler().also { it.postDelayed({
            // The listener is set before inflate() so that it fires for this inflation.
            binding.techSupportFragmentStub.setOnInflateListener { _, _ ->
                binding.progressBar.setVisible(false)
                (childFragmentManager.findFragmentById(R.id.techSupportFragment) as? TechSupportFragment)?.let {
                    it.onClose = { dismiss() }
                }
                // 0 handles the cancel button, 1 the send button
                binding.btnCancel.setClickListener(TechSupportSubmitHandler(0, this)::invoke)
                binding.btnSend.setClickListener(TechSupportSubmitHandler(1, this)::invoke)
            }
            binding.techSupportFragmentStub.inflate()
        }, 500) }
    }

    override fun onDestroyView() {
        // Passing null removes every pending callback, including the delayed inflation if it has
        // not run yet.
        stubHandler?.removeCallbacksAndMessages(null)
        stubHandler = null
        super.onDestroyView()
    }
}
