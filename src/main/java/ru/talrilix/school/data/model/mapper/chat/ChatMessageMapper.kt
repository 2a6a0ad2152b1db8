/*
 * Turns one network chat message into zero or more UI rows. The first row holds the HTML-rendered
 * text when that text is non-empty. After it comes one text-less copy for each attachment id that
 * matches one of the supplied Attachment objects. The current user's profile id from
 * UserPreferences sets the sender flag. The creation timestamp is parsed once and used for both
 * the raw and the formatted time.
 */
package ru.talrilix.school.data.model.mapper.chat

import app.auth3.UserPreferences
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.text.HtmlCompat
import ru.talrilix.school.data.model.network.Attachment
import ru.talrilix.school.data.model.network.chat.ChatMessage
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import app.auth.session.formatTime

class ChatMessageMapper(
    val userPreferences: UserPreferences
) {

    // One copy of the message per known attachment, without the text
    private fun mapMessageWithAttachments(
        attachmentIds: List<Int>?,
        message: ChatMessageUiModel,
        attachments: List<Attachment>,
    ): List<ChatMessageUiModel>? {

        // Returns null when the message has no attachment ids, and drops ids with no matching
        // Attachment; for example, ids [1, 2] with only attachment 2 known give a single copy.
        return attachmentIds?.mapNotNull { attachment ->
            val attachmentInfo = attachments.find { it.id == attachment }

            if (attachmentInfo != null) {
                message.copy(
                    text = null,
                    attachment = attachmentInfo.toChatAttachment()
                )
            } else {
                null
            }
        }
    }

    fun map(input: ChatMessage, attachments: List<Attachment>): List<ChatMessageUiModel> {
        // A missing or unparseable timestamp falls back to the current time, because the
        // ParsePosition overload of parse returns null on failure instead of throwing.
        val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
            .parse(input.createdAt ?: "", ParsePosition(0)) ?: Date()

        // isDeleted and isEdited depend only on whether those timestamps are present, and a null
        // isReported, isReadByMe or isSystem counts as false.
        val message = ChatMessageUiModel(
            id = input.id,
            text = HtmlCompat.fromHtml(input.text, HtmlCompat.FROM_HTML_MODE_LEGACY),
            sender = input.fromProfile.toUiModel(),
            createdAt = createdAt,
            isDeleted = input.deletedAt != null,
            isEdited = input.updatedAt != null,
            isReported = input.isReported == true,
            createdAtFormatted = createdAt.formatTime(),
            isFromCurrentUser = userPreferences.profileId == input.fromProfileId,
            attachment = null,
            isRead = input.isReadByMe == true,
            isSystem = input.isSystem == true
        )

        // The attachment copies come from this already built message, so they share its id,
        // sender, flags and time.
        val messageWithAttachments = mapMessageWithAttachments(input.attachmentIds, message, attachments)

        val messages = mutableListOf<ChatMessageUiModel>()

        // The check runs on the rendered text; a message with neither text nor matching
        // attachments gives an empty list.
        if (!message.text.isNullOrEmpty()) {
            messages.add(message)
        }

        if (messageWithAttachments != null) {
            messages.addAll(messageWithAttachments)
        }

        return messages
    }
}
