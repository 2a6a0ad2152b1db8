package app.chat.viewmodel

import app.chat.data.ChatMessagesPagingSource

class ChatMessageIdsProvider(
    private val viewModel: ChatViewModel
) : () -> ChatMessagesPagingSource {
    /**
     * Each call builds a new paging source from the current selection, so later changes to
     * messages apply to the next source only.
     */
    override fun invoke(): ChatMessagesPagingSource {
        return ChatMessagesPagingSource(
            chatId = viewModel.chatInfo.id,
            getChatMessagesUseCase = viewModel.chatMessagesUseCase,
            selectedMessages = viewModel.messages.map {
                    it.id
                }
        )
    }
}
