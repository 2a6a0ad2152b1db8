/*
 * Mark data mapped to snake_case JSON keys, with an adapter that Moshi generates.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import app.auth.session.toDateString
import app.auth.session.toDateTimeString

@JsonClass(generateAdapter = true)
data class AddMarkItem(
    @Json(name = "schedule_lesson_id") val scheduleLessonId: Int?,
    @Json(name = "student_profile_id") val studentProfileId: Int?,
    @Json(name = "control_form_id") val controlFormId: Int?,
    @Json(name = "is_exam") val isExam: Boolean,
    @Json(name = "weight") val weight: Int?,
    @Json(name = "comment") var comment: String = "",
    @Json(name = "point_date") var pointDate: String = Date().toDateString(),
    @Json(name = "is_point") val isPoint: Boolean,
    @Json(name = "grade_origins") val gradeOrigins: List<GradeSystem>
)
