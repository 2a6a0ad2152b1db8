package ru.talrilix.school.data.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * An absence mark of a student for one lesson (general, extracurricular or additional education),
 * as the attendance services return it; read and written by AttendanceJsonAdapter, and carried
 * inside StudentData as a Parcelable.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class Attendance(
    @Json(name = "id") val id: Int?,
    @Json(name = "schedule_lesson_id") val scheduleLessonId: Int?,
    @Json(name = "ec_schedule_item_id") val ecScheduleItemId: Int?,
    @Json(name = "ec_lesson_schedule_item_id") val ecScheduleLessonId: Int?,
    @Json(name = "ec_lesson_id") val ecLessonId: Int?,
    @Json(name = "ae_lesson_id") val aeLessonId: Int?,
    @Json(name = "student_profile_id") val studentProfileId: Int?,
    @Json(name = "absence_reason_id") val absenceReasonId: Int?,
    @Json(name = "teacher_id") val teacherId: Int?,
    @Json(name = "subject_id") val subjectId: Int?,
    @Json(name = "date") val date: String?,
) : Parcelable
