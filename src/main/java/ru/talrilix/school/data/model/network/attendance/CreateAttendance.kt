/*
 * Request body pairing a schedule lesson id with a student profile id, where absence_reason_id
 * defaults to 2 when not given.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAttendance(
    @Json(name = "schedule_lesson_id") val scheduleLessonId: Int,
    @Json(name = "student_profile_id") val studentProfileId: Int,
    @Json(name = "absence_reason_id") val absenceReasonId: Int = 2
)
