/*
 * Data holder that Moshi maps to and from a JSON object with snake_case keys, through the
 * generated NotificationBySubjectPostModelJsonAdapter. Only date, studentProfileId and
 * nonattendanceReasonId are non-null. id, beginTime and endTime default to null when their keys
 * are absent, while the other nullable fields have no default.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationBySubjectPostModel(
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "date")
    val date: String,
    @Json(name = "begin_time")
    val beginTime: String? = null,
    @Json(name = "end_time")
    val endTime: String? = null,
    @Json(name = "bell_id")
    val bellId: Int?,
    @Json(name = "student_profile_id")
    val studentProfileId: Int,
    @Json(name = "nonattendance_reason_id")
    val nonattendanceReasonId: Int,
    @Json(name = "parent_profile_id")
    val parentProfileId: Int?,
    @Json(name = "teacher_profile_id")
    val teacherProfileId: Int?,
    @Json(name = "description")
    val description: String?
)
