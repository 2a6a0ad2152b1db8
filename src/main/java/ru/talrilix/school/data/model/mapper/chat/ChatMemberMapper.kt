/*
 * Maps a network chat member to its UI model and turns a null name into an empty string.
 */
package ru.talrilix.school.data.model.mapper.chat

import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

fun ChatMember.toUiModel(): ChatMemberUiModel {
    return ChatMemberUiModel(id, name ?: "")
}
