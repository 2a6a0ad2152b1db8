/*
 * Request body sending scheduleLessonId as ae_lesson_id with a pupil profile id; absenceReasonId
 * defaults to 2.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAeAttendance(
    @Json(name = "ae_lesson_id") val scheduleLessonId: Int,
    @Json(name = "student_profile_id") val studentProfileId: Int,
    @Json(name = "absence_reason_id") val absenceReasonId: Int = 2
)
