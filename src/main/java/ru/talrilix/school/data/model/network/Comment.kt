/*
 * Models a comment with a required numeric id and text, decoded from JSON by a generated adapter.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Comment(
    @Json(name = "id") val id: Int,
    @Json(name = "text") val text: String,
)
