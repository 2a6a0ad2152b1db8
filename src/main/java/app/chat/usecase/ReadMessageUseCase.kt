package app.chat.usecase

import app.chat.data.SchoolRepository
import v0.a.a.a.v0.m.n1.L

class ReadMessageUseCase(private val networkRepository: SchoolRepository) {

    /**
     * Returns only the ids whose read mark succeeded. Ids are tried one after another, each with
     * its own retries.
     */
    suspend fun filterReadMessages(messageIds: List<Int>): List<Int> {
        if (d3.a.a.b() > 0) {
            d3.a.a.d.b(null, "Reading messages - $messageIds")
        }
        return messageIds.filter { readMessage(it) }
    }

    /**
     * Makes up to three attempts. Any exception or a null response.b counts as a failure.
     */
    suspend fun readMessage(messageId: Int): Boolean {
        repeat(3) {
            val result = runCatching {
                val response = networkRepository.serverApi.markMessageRead(
                    networkRepository.userPreferences.getAuthCookie(),
                    messageId
                ).l()
                response.b
            }.onFailure { e ->
                d3.a.a.d.d(e)
            }
            if (result.getOrNull() != null) return true
            // Growing pause before the next attempt
            L((1.coerceAtLeast(it)) * 250L)
        }
        return false
    }
}
