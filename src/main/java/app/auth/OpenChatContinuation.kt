package app.auth

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.data.model.network.notifications.Chat

/**
 * Opens the chat with the given id once the coroutine runs; an id the repository cannot find
 * throws instead of navigating.
 */
class OpenChatContinuation(private val authHelper: AuthHelper, private val chatId: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val chat: Chat? = authHelper.networkRepository.getChat(chatId)
        // A missing chat is raised as an exception, so openChat never receives null.
        if (chat == null) throw Exception()
        authHelper.appNavigator.openChat(chat)
    }
}
