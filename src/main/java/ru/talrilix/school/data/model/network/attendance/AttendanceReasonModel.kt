package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A reason of absence that a notification of absence can name.
 */
@JsonClass(generateAdapter = true)
data class AttendanceReasonModel(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String
)
