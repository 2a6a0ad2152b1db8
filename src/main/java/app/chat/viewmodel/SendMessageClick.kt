package app.chat.viewmodel

import android.view.View
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import ru.talrilix.school.databinding.FragmentChatBinding
import app.auth.session.setVisible

class SendMessageClick(
    binding: FragmentChatBinding,
    private val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The send control is disabled on every tap. This handler never turns it back on.
        fragment.binding.sendMessageLayout.isEnabled = false
        if (fragment.viewModel.uiState.isEditMode) {
            // An empty editor in edit mode only hides the keyboard and sends no edit.
            if (fragment.binding.sendMessageEditor.text.isNullOrEmpty()) {
                fragment.hideKeyboard()
            } else {
                // The edit is given the message items currently on screen, with non-message list
                // items filtered out.
                fragment.viewModel.editMessage(
                    chatItems = fragment.messagesAdapter.snapshot().items
                        .filterIsInstance<ChatMessageUiModel>(),
                    newMessage = fragment.binding.sendMessageEditor.text.toString()
                )
                fragment.binding.sendMessageEditor.text?.clear()
            }
            fragment.binding.attachFileButton.setVisible(true)
        } else {
            val message = fragment.binding.sendMessageEditor.text.toString()
            // Uses the fragment's own list, not a copy.
            val newAttachments = fragment.attachments
            // Nothing is sent when both the text and the attachments are empty, but the editor is
            // still cleared.
            if (message.isNotEmpty() || newAttachments.isNotEmpty()) {
                fragment.viewModel.sendMessage(message, newAttachments)
            }
            fragment.binding.sendMessageEditor.text?.clear()
        }
    }
}
