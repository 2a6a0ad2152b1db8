/*
 * Screen states: chat name with members, a file to open, or nothing pending.
 */
package app.chat.viewmodel

import java.io.File

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

sealed class ChatState {
    class ChatDetails(val chatName: String, val chatMembers: List<ChatMemberUiModel>) : ChatState()
    data class OpenFile(val file: File) : ChatState()
    object Idle : ChatState()
}
