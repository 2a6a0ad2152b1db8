/*
 * Holds a course calendar plan parsed from JSON, with its calendar lessons nested inside. Every
 * field is nullable, so absent keys give null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Here aeCourseLessonPlanId is bound to ae_course_lesson_plan_id, while the property of the same
 * name in AeCourseCalendarLesson reads ae_course_calendar_plan_id.
 */
@JsonClass(generateAdapter = true)
data class AeCourseCalendarPlan(
    @Json(name = "ae_course_calendar_lessons")
    val aeCourseCalendarLessons: List<AeCourseCalendarLesson>?,
    @Json(name = "ae_course_lesson_plan_id")
    val aeCourseLessonPlanId: Int?,
    @Json(name = "ae_group_name")
    val aeGroupName: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "recalc_required")
    val recalcRequired: Boolean?,
    @Json(name = "test_status")
    val testStatus: Int?,
    @Json(name = "updated_at")
    val updatedAt: String?
)
