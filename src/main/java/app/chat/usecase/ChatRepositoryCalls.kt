package app.chat.usecase

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.Attachment
import ru.talrilix.school.data.model.network.chat.ChatMessage
import ru.talrilix.school.utils.RequestResult
import timber.log.Timber

/**
 * One page of a chat's messages (GET core/api/messages), deleted ones included so that they show
 * as deleted. A failed request carries the error text.
 */
fun SchoolRepository.getChatMessages(chatId: Int, page: Int, pageSize: Int): RequestResult<List<ChatMessage>> {
    return try {
        val response = serverApi.getChatMessages(
            cookie = userPreferences.authCookie,
            chatId = chatId,
            page = page,
            pageSize = pageSize,
            withDeleted = true
        ).execute()
        if (response.isSuccessful) {
            RequestResult.Success(response.body()?.filterNotNull().orEmpty())
        } else {
            RequestResult.Failure(response.message())
        }
    } catch (t: Throwable) {
        Timber.e(t)
        RequestResult.Failure(t.message)
    }
}

/**
 * The attachments of the given ids in one request (GET /core/api/attachments); null when the
 * request failed.
 */
fun SchoolRepository.getAttachmentsByIds(ids: List<Int>): List<Attachment>? {
    return try {
        serverApi.getAttachments(cookie = userPreferences.authCookie, ids = ids).execute().body()?.filterNotNull()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
