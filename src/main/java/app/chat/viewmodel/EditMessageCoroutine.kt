/*
 * Sends the edited text for the first selected message, using that message's id as the target. It
 * then clears the selection and either keeps the text as a draft and shows an error, or clears the
 * draft and triggers a refresh.
 */
package app.chat.viewmodel

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

class EditMessageCoroutine(
    private val viewModel: ChatViewModel,
    private val messages: List<ChatMessageUiModel>,
    private val editedText: String
) {
    lateinit var scope: CoroutineScope

    fun editMessage() {
        // Both viewModel.messages and this filtered list must be non-empty, or first() throws here
        // or at isReported below.
        val editedMessages = messages.filter { it.id == viewModel.messages.first().id }
        val chatRequestModel = ChatMessageRequestBody(
            chatId = viewModel.chatInfo.id,
            attachmentIds = editedMessages.filter {
                it.isAttachmentMessage()
            }.mapNotNull {
                it.attachment?.id
            },
            fromProfile = ChatMember(viewModel.userPreferences.getProfileId()),
            fromProfileId = viewModel.userPreferences.getProfileId(),
            text = editedText,
            isReported = editedMessages.first().isReported
        )

        val message = viewModel.networkRepository.sendChatMessage(
            chatRequestModel,
            viewModel.messages.first().id
        )

        // The selection is cleared whether or not the request succeeded
        viewModel.messages.clear()

        // A null response counts as failure, so the edited text stays in the draft and a generic
        // error is shown.
        if (message == null) {
            viewModel.uiState.draftMessage = editedText
            viewModel.updateState(
                viewModel.contextHolder
                    .getString(R.string.error_system_not_available_message)
            )
            return
        }

        viewModel.uiState.draftMessage = null
        viewModel.updateMessage.invoke(true)
    }
}
