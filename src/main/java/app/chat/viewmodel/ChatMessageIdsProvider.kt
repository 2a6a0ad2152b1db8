/*
 * Each call builds a new ChatMessagesPagingSource from the view model's current chat id, use case
 * dependencies and selected messages.
 */
package app.chat.viewmodel

import app.chat.data.ChatMessagesPagingSource
import app.chat.usecase.GetChatMessagesUseCase

class ChatMessageIdsProvider(
    private val viewModel: ChatViewModel
) : () -> ChatMessagesPagingSource {
    override fun invoke(): ChatMessagesPagingSource {
        return ChatMessagesPagingSource(
            chatId = viewModel.chatInfo.id,
            getChatMessagesUseCase = GetChatMessagesUseCase(viewModel.chatMessagesUseCase.repository, viewModel.chatMessagesUseCase.chatMessageMapper),
            selectedMessages = viewModel.messages.map {
                    it.id
                }
        )
    }
}
