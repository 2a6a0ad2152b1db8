package app.chat.usecase

import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.chat.data.SchoolRepository

class GetChatInfoUseCase(
    val networkRepository: SchoolRepository
) {
    /**
     * Chat and member list load in parallel; if either is null the result is Empty.
     */
    suspend operator fun invoke(chatId: Int): ChatInfoResult = coroutineScope {
        val chatDeffered = async { networkRepository.getChat(chatId) }
        val membersDeffered = async { networkRepository.getChatMembers(chatId) }

        // Returning early cancels the pending members request together with the scope.
        val chat = chatDeffered.await() ?: return@coroutineScope ChatInfoResult.Empty
        val members = membersDeffered.await()

        if (members == null) {
            ChatInfoResult.Empty
        } else {
            // Member count comes from the chat's profile ids, not the fetched list, so the two can
            // differ.
            ChatInfoResult.Success(chat.name, chat.memberProfileIds!!.size, members.sortedBy { it.name })
        }
    }

    /**
     * Opening the chat reads its newest message: an unread one is marked read on the server, so
     * the chat list stops counting it. Returns whether the message is now read.
     */
    fun updateMessage(message: ChatMessageUiModel): Boolean {
        if (message.isRead || message.isFromCurrentUser) return true
        return runCatching {
            networkRepository.serverApi.markMessageRead(networkRepository.userPreferences.authCookie, message.id)
                .execute().body() != null
        }.getOrDefault(false)
    }
}
