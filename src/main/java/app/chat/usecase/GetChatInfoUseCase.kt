package app.chat.usecase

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
}
