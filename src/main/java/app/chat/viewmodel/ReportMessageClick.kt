/*
 * Shows the reporting warning dialog on tap. It passes the admin flag, the shared UI state, and
 * the size of messageHistory as memberCount. Approval runs CloseEditModeAction, which reads this
 * handler's public binding and fragment.
 */
package app.chat.viewmodel

import android.view.View
import app.chat.adminselection.WarningDialog
import ru.talrilix.school.databinding.FragmentChatBinding

class ReportMessageClick(
    val binding: FragmentChatBinding,
    val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        WarningDialog.create(
            warningDialogType = WarningDialog.WarningType.REPORTING,
            approveClickCallback = CloseEditModeAction(this),
            isAdmin = fragment.viewModel.isChatAdmin,
            parentState = fragment.viewModel.uiState,
            memberCount = fragment.viewModel.messageHistory.size
        ).show(fragment.childFragmentManager, "AdminSelectFragment")
    }
}
