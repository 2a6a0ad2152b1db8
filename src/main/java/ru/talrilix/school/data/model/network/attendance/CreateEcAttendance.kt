/*
 * Request body whose first id is sent under ec_schedule_item_id even though the property is named
 * scheduleLessonId, and absence_reason_id defaults to 2.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateEcAttendance(
    @Json(name = "ec_schedule_item_id") val scheduleLessonId: Int,
    @Json(name = "student_profile_id") val studentProfileId: Int,
    @Json(name = "absence_reason_id") val absenceReasonId: Int = 2
)
