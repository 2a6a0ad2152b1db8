/*
 * Handles the chat screen's popup menu. Renaming and member editing open chat settings in the
 * matching mode. Leaving or deleting first shows a warning dialog; approving it launches the
 * request on the IO dispatcher and then restarts the view model.
 */
package app.chat.viewmodel

import android.view.MenuItem
import androidx.lifecycle.viewModelScope
import app.chat.adminselection.WarningDialog
import androidx.appcompat.widget.PopupMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import java.util.ArrayList

internal class ChatMenuListener(private val fragment: ChatFragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean = with(fragment) {
        when (item!!.itemId) {
            // The boolean passed to openChatSettings is the only difference from the member
            // branch: true here, false there.
            R.id.action_rename_chat -> {
                viewModel.navigator.openChatSettings(viewModel.chatInfo, true)
            }
            R.id.action_add_or_delete_member -> {
                viewModel.navigator.openChatSettings(viewModel.chatInfo, false)
            }
            R.id.action_leave_chat -> {
                // every member except the current user
                val members = ArrayList<ChatMemberUiModel>()
                // Builds the dialog's chatMembersList by dropping the current user's id; a null
                // name becomes an empty string.
                viewModel.chatMembers.filter {
                    it.id != viewModel.userPreferences.userId
                }.map { members.add(ChatMemberUiModel(it.id, it.name ?: "")) }

                // canApprove counts the whole member list, current user included, so three members
                // (the user plus two others) allow approval and two do not.
                WarningDialog.create(
                    WarningDialog.WarningType.LEAVING,
                    approveClickCallback = {
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            // leaveChat runs in a launched coroutine, so start() below runs right
                            // away without waiting for it.
                            viewModel.leaveChat()
                        }
                        viewModel.start()
                    },
                    chatMembersList = members,
                    parentState = viewModel.uiState,
                    isAdmin = viewModel.isChatAdmin,
                    canApprove = viewModel.chatMembers.size >= 3
                ).show(childFragmentManager, "AdminSelectFragment")
            }

            R.id.action_delete_chat -> {
                WarningDialog.create(
                    WarningDialog.WarningType.DELETING,
                    approveClickCallback = {
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.deleteChat()
                        }
                        viewModel.start()
                    },
                    parentState = viewModel.uiState
                ).show(childFragmentManager, "AdminSelectFragment")
            }
        }
        // Every click is reported as handled, including ids no branch matches.
        true
    }
}
