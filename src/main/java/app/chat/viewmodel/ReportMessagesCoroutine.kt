/*
 * Re-sends each unreported message in messageHistory as a reported chat message, with the body
 * built from the matching entries of the given list. It then clears the history and shows either
 * an error or an update, depending on whether any send failed.
 */
package app.chat.viewmodel

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

internal fun ChatViewModel.reportMessagesCoroutine(messages: List<ChatMessageUiModel>) {
    val results: MutableList<Pair<Boolean, String>> = mutableListOf()

    // toSet drops duplicate ids, so each message is sent once even if the history holds it several
    // times.
    messageHistory.filter { !it.isReported }.map { it.id }.toSet().forEach { messageId ->
        val singleMessageHistory = messages.filter { it.id == messageId }
        val sender = ChatMember(
            id = singleMessageHistory.first().sender.id,
            name = singleMessageHistory.first().sender.name,
        )

        //build the report request for this message
        val request = ChatMessageRequestBody(
            chatId = chatInfo.id,
            attachmentIds = singleMessageHistory
                .filter { it.isAttachmentMessage() }
                .mapNotNull { it.attachment?.id },
            fromProfile = sender,
            fromProfileId = sender.id,
            text = singleMessageHistory
                .firstOrNull { !it.isAttachmentMessage() }
                ?.text
                ?.toString() ?: "",
            isReported = true,
        )

        // A null result from the repository counts as a failed report.
        val result = networkRepository.sendChatMessage(request, messageId)

        results.add(
            (result != null) to ""
        )
    }

    // The history is cleared even when some sends failed. With no unreported entries, no result is
    // recorded and updateMessage(false) runs.
    messageHistory.clear()

    if (results.any { !it.first }) {
        updateState(contextHolder.getString(R.string.error_system_not_available_message))
    } else {
        updateMessage.invoke(false)
    }
}
