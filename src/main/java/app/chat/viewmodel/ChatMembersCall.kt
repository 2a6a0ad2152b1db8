package app.chat.viewmodel

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.chat.ChatMember

/**
 * The chat's members (GET core/api/chats/{id}/chat_members) as a Result: a failed request is a
 * failure, not an empty list.
 */
fun SchoolRepository.chatMembers(chatId: Int): Result<List<ChatMember>> =
    getChatMembers(chatId)?.let { Result.success(it) }
        ?: Result.failure(IllegalStateException("chat members of $chatId not loaded"))
