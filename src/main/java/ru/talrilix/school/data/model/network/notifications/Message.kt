package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The last message of a chat as the chat list shows it.
 */
@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "text") val text: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "deleted_at") val deletedAt: String? = null
) : Serializable
