/*
 * A chat participant whose id is required and whose name defaults to null when the key is absent.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMember(
    @Json(name = "id")
    val id: Int,

    @Json(name = "name")
    val name: String? = null,
)
