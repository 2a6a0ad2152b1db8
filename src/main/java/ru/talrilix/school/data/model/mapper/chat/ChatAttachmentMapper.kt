/*
 * Builds a chat attachment UI model from a network Attachment's id, file name and path, with the
 * last two arguments fixed as null and an empty string.
 */
package ru.talrilix.school.data.model.mapper.chat

import ru.talrilix.school.data.model.network.Attachment
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel

fun Attachment.toChatAttachment(): ChatAttachmentUiModel {
    return ChatAttachmentUiModel(id, fileName, path, null, "")
}
