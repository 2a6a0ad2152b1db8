package app.chat.usecase

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.mapper.chat.ChatMessageMapper
import ru.talrilix.school.data.model.network.chat.ChatMessage
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

/**
 * Holds the repository and the message mapper together, so both are passed as one object.
 */
class ChatComponents(
    val repository: SchoolRepository,
    val chatMessageMapper: ChatMessageMapper
) {
    /**
     * The newest message of the chat: the first message of its first page; null when the chat
     * has none or the request failed.
     */
    fun lastMessage(chatId: Int): ChatMessage? =
        repository.getChatMessages(chatId, 1, 1).data?.firstOrNull()

    /**
     * The message's text row as the chat shows it (its attachment rows are not built here).
     */
    fun init(message: ChatMessage): ChatMessageUiModel? =
        chatMessageMapper.map(message, emptyList()).firstOrNull()
}
