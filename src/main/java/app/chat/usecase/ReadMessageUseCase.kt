package app.chat.usecase

import timber.log.Timber
import app.chat.data.SchoolRepository
import kotlinx.coroutines.delay

class ReadMessageUseCase(private val networkRepository: SchoolRepository) {

    /**
     * Returns only the ids whose read mark succeeded. Ids are tried one after another, each with
     * its own retries.
     */
    suspend fun filterReadMessages(messageIds: List<Int>): List<Int> {
        if (Timber.treeCount() > 0) {
            Timber.d("Reading messages - $messageIds")
        }
        return messageIds.filter { readMessage(it) }
    }

    /**
     * Makes up to three attempts. Any exception or a null response.body() counts as a failure.
     */
    suspend fun readMessage(messageId: Int): Boolean {
        repeat(3) {
            val result = runCatching {
                val response = networkRepository.serverApi.markMessageRead(
                    networkRepository.userPreferences.getAuthCookie(),
                    messageId
                ).execute()
                response.body()
            }.onFailure { e ->
                Timber.e(e)
            }
            if (result.getOrNull() != null) return true
            // Growing pause before the next attempt
            delay((1.coerceAtLeast(it)) * 250L)
        }
        return false
    }
}
