package ui.dialog.noChildGroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.talrilix.school.R
import ru.talrilix.school.databinding.DialogNoChildGroupsBinding

/**
 * Tells a parent that the child is in no study group yet, so there are no lessons to mark or
 * choose. OK closes the dialog and reports it to resultListener.
 */
class NoChildGroupsDialog : DialogFragment() {

    /** Called with this dialog and true when the user closes it with OK. */
    var resultListener: ((DialogFragment, Boolean) -> Unit)? = null

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogNoChildGroupsBinding.bind(inflater.inflate(R.layout.dialog_no_child_groups, container, false)).also { binding ->
            binding.btnOk.setOnClickListener {
                resultListener?.invoke(this, true)
                dismiss()
            }
        }.root

    companion object {
        private const val TAG = "NoChildGroupsDialogFragment"

        /** Shows the dialog and runs action when the user closes it. */
        fun showDialog(fragmentManager: FragmentManager, action: () -> Unit) {
            NoChildGroupsDialog().apply {
                resultListener = { _, _ -> action() }
            }.show(fragmentManager, TAG)
        }
    }
}
