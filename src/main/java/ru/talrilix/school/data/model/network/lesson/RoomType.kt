/*
 * Holds one room type read from JSON: id and name are required, and the three timestamps may be
 * null or absent.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomType(
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "updated_at") val updatedAt: String?
)
