/*
 * Holds one mark record parsed from a JSON network response by Moshi, with each property bound to
 * a snake_case key through @Json; the class carries no logic of its own.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi's code generation builds the adapter at compile time. Every
 * property except weight is nullable, so an absent or null key becomes null. A missing or null
 * "weight" makes the generated adapter throw JsonDataException. values is a var, so it can be
 * replaced after parsing.
 */
@JsonClass(generateAdapter = true)
data class MarkModel(
    @Json(name = "id") val id: Int?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "student_profile_id") val studentProfileId: Int?,
    @Json(name = "control_form_id") val controlFormId: Int?,
    @Json(name = "ec_control_form_id") val ecControlFormId: Int?,
    @Json(name = "ae_control_form_id") val aeControlFormId: Int?,
    @Json(name = "weight") val weight: Int,
    @Json(name = "teacher_id") val teacherId: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "comment") val comment: String?,
    @Json(name = "grade_id") val gradeId: Int?,
    @Json(name = "schedule_lesson_id") val scheduleLessonId: Int?,
    @Json(name = "ec_schedule_item_id") val ecScheduleItemId: Int?,
    @Json(name = "ae_lesson_id") val aeLessonId: Int?,
    @Json(name = "is_exam") val isExam: Boolean?,
    @Json(name = "is_point") val isPoint: Boolean?,
    @Json(name = "point_date") val pointDate: String?,
    @Json(name = "group_id") val groupId: Int?,
    @Json(name = "ae_group_id") val aeGroupId: Int?,
    @Json(name = "date") val date: String?,
    @Json(name = "ae_lesson_date") val aeLessonDate: String?,
    @Json(name = "subject_id") val subjectId: Int?,
    @Json(name = "ec_activity_id") val ecActivityId: Int?,
    @Json(name = "grade_system_id") val gradeSystemId: Int?,
    @Json(name = "grade_system_type") val gradeSystemType: String?,
    @Json(name = "values") var values: List<GradeSystem>?
)
