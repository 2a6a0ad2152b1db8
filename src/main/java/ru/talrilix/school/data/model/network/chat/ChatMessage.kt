/*
 * Describes one chat message as read from JSON, mapping each snake_case key to a Kotlin property;
 * id, from_profile, from_profile_id and text must be non-null, and every other field may be null
 * or absent.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi reads and writes this class through ChatMessageJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ChatMessage(
    @Json(name = "id")
    val id: Int,
    @Json(name = "attachment_ids")
    val attachmentIds: List<Int>?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "updated_at")
    val updatedAt: String?,
    @Json(name = "from_profile")
    val fromProfile: ChatMember,
    @Json(name = "from_profile_id")
    val fromProfileId: Int,
    @Json(name = "is_read")
    val isRead: Boolean?,
    @Json(name = "is_read_by_me")
    val isReadByMe: Boolean?,
    @Json(name = "is_system")
    val isSystem: Boolean?,
    @Json(name = "is_reported")
    val isReported: Boolean?,
    @Json(name = "text")
    val text: String
)
