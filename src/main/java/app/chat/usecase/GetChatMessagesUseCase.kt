/*
 * Loads one page of a chat's messages and turns them into UI models. A RequestResult failure from
 * the repository becomes a MessagesResult.Failure. Otherwise the attachments of all messages on
 * the page are fetched in one call, and each message is mapped against that shared list. Every
 * model is then marked selected when its id appears in the passed list.
 */
package app.chat.usecase

import kotlinx.coroutines.coroutineScope
import ru.talrilix.school.data.model.mapper.chat.ChatMessageMapper
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import app.chat.data.SchoolRepository
import ru.talrilix.school.utils.RequestResult
import ru.talrilix.school.data.model.network.chat.ChatMessage

class GetChatMessagesUseCase(
    val repository: SchoolRepository,
    val chatMessageMapper: ChatMessageMapper
) {
    suspend operator fun invoke(
        chatId: Int,
        fromId: Int,
        messagesToTake: Int,
        selectedMessages: List<Int>
    ): MessagesResult = coroutineScope {
        val result = repository.getChatMessages(chatId, fromId, messagesToTake)
        if (result is RequestResult.Failure) {
            return@coroutineScope MessagesResult.Failure(Throwable(result.message))
        }
        // Null data is treated as an empty page.
        val messages = (result as RequestResult.Success<List<ChatMessage>>).data.orEmpty()

        // Вложения всех сообщений страницы запрашиваются одним запросом
        val serverAttachments = messages.map { it.attachmentIds ?: emptyList() }.flatten().let { attachments ->
            if (attachments.isEmpty()) {
                emptyList()
            } else {
                // A null from this fetch fails the whole page rather than returning messages
                // without their attachments.
                repository.getAttachmentsByIds(attachments)
            }
        } ?: return@coroutineScope MessagesResult.Failure(Throwable("Attachments fetch failed"))

        val chatMessages = mutableListOf<ChatMessageUiModel>()
        messages.forEach {
            chatMessages.addAll(
                chatMessageMapper.map(it, serverAttachments)
            )
        }
        chatMessages.forEach { it.isSelected = it.id in selectedMessages }
        MessagesResult.Success(chatMessages)
    }
}
