package app.chat.creation

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.chat.ChatRequestBody
import ru.talrilix.school.data.model.network.notifications.Chat
import timber.log.Timber

/**
 * Creates the chat (POST /core/api/chats/); null when the request failed.
 */
fun SchoolRepository.createChat(body: ChatRequestBody): Chat? {
    return try {
        serverApi.createChat(userPreferences.authCookie, body).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
