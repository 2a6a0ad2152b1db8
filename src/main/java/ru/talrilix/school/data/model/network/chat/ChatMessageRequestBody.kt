/*
 * Holds the fields sent when posting a chat message. Unlike ChatMessage, every property here is
 * non-null, and it names the target chat instead of carrying a message id or timestamps.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageRequestBody(
    @Json(name = "chat_id")
    val chatId: Int,
    @Json(name = "attachment_ids")
    val attachmentIds: List<Int>,
    @Json(name = "from_profile")
    val fromProfile: ChatMember,
    @Json(name = "from_profile_id")
    val fromProfileId: Int,
    @Json(name = "text")
    val text: String,
    @Json(name = "is_reported")
    val isReported: Boolean,
)
