/*
 * Holds one info message as sent in JSON: its begin and end strings, category, title, text,
 * author, two flags and its pages.
 */
package ru.talrilix.school.data.model.network.info.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so AclInfoMessageJsonAdapter accepts a missing or null key.
 */
@JsonClass(generateAdapter = true)
data class AclInfoMessage(
    @Json(name = "id") val id: Int?,
    @Json(name = "begin") val begin: String?,
    @Json(name = "end") val end: String?,
    @Json(name = "category") val category: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "pages") val pages: List<AclInfoMessagePage>?,
    @Json(name = "author") val author: String?,
    @Json(name = "indefinitely") val indefinitely: Boolean?,
    @Json(name = "published") val published: Boolean?
    )
