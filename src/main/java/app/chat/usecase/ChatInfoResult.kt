/*
 * Result of loading chat info: name, member count and members on success, otherwise Empty.
 */
package app.chat.usecase

import ru.talrilix.school.data.model.network.chat.ChatMember

sealed class ChatInfoResult {
    data class Success(val chatName: String?, val chatMembersCount: Int, val chatMembers: List<ChatMember>) : ChatInfoResult()
    object Empty : ChatInfoResult()
}
