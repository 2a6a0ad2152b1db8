/*
 * Holds one sport session entry read from JSON under snake_case keys. Only id is non-null; every
 * other property may be absent.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportScheduleModel(
    @Json(name = "id") val id: Int,
    @Json(name = "user_id") val userId: Int?,
    @Json(name = "date") var date: String?,
    @Json(name = "begin_time") val beginTime: String?,
    @Json(name = "end_time") val endTime: String?,
    @Json(name = "absence_reason") val absenceReason: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "place_title") val placeTitle: String?,
    @Json(name = "place_address") val placeAddress: String?,
    @Json(name = "is_cancelled") val isCancelled: Boolean?,
    @Json(name = "is_attended") val isAttended: Boolean?
)
