/*
 * Holds one chat message as shown in the list: sender, time, status flags and an optional
 * attachment. Read and selection state are mutable.
 */
package ru.talrilix.school.data.model.ui.chat

import java.util.Date

data class ChatMessageUiModel(
    val id: Int,
    val text: CharSequence?,
    val sender: ChatMemberUiModel,
    val createdAt: Date,
    val isDeleted: Boolean = false,
    val isEdited: Boolean = false,
    val isReported: Boolean = false,
    val createdAtFormatted: String,
    val isFromCurrentUser: Boolean,
    val attachment: ChatAttachmentUiModel?,
    var isRead: Boolean,
    var isSelected: Boolean = false,
    val isSystem: Boolean = false
) : ChatItem() {
    /**
     * True whenever an attachment exists, regardless of text.
     */
    fun isAttachmentMessage(): Boolean {
        return attachment != null
    }
}
