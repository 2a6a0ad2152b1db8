/*
 * Holds one EcCalendarPlan read from JSON. Only the ecCourseCalendarLessons list is non-null and
 * so must be present; every id and the group name may be null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unlike in CalendarPlan, id is nullable here, and ec_activity_id keeps its snake_case spelling as
 * the Kotlin property name.
 */
@JsonClass(generateAdapter = true)
data class EcCalendarPlan(
    @Json(name = "id") val id: Int?,
    @Json(name = "ec_activity_id") val ec_activity_id: Int?,
    @Json(name = "ec_course_calendar_lessons") val ecCourseCalendarLessons: List<EcLesson>,
    @Json(name = "ec_course_lesson_plan_id") val ecCourseLessonPlanId: Int?,
    @Json(name = "ec_group_id") val ecGroupId: Int?,
    @Json(name = "ec_group_name") val ecGroupName: String?
)
