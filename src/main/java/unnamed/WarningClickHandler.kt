package unnamed

import android.view.View
import app.chat.adminselection.WarningDialog
import app.chat.adminselection.member.MemberSelectionFragment

/**
 * Clicks of the "leave chat" warning: 0 opens the list of members to choose the new admin from,
 * 1 confirms leaving. An admin must have chosen the new admin first; the callback then runs and the
 * dialog closes.
 */
class WarningClickHandler(private val action: Int, private val dialog: WarningDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> MemberSelectionFragment(dialog.chatMembersList).apply {
                listener = this@WarningClickHandler.dialog
            }.show(dialog.childFragmentManager, "MemberSelectionFragment")
            1 -> {
                if (dialog.isAdmin && dialog.viewModel.state.selectedMember == null) {
                    dialog.binding.newAdminSelector.error =
                        dialog.getString(ru.talrilix.school.R.string.chat_warning_need_new_admin)
                    return
                }
                dialog.approveClickCallback()
                dialog.dismiss()
            }
        }
    }
}
