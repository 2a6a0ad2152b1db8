/*
 * Groups a calendar plan's identifiers, its group name and its list of EcCourseCalendarLesson
 * entries. Because generateAdapter is true, Moshi's code generation builds the JSON adapter from
 * the @Json names.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EcCourseCalendarPlan(
    @Json(name = "id") val id: Int?,
    @Json(name = "ec_course_lesson_plan_id") val ecCourseLessonPlanId: Int?,
    @Json(name = "ec_group_id") val ecGroupId: Int?,
    @Json(name = "ec_group_name") val ecGroupName: String?,
    @Json(name = "ec_activity_id") val ecActivityId: Int?,
    @Json(name = "ec_course_calendar_lessons") val ecCourseCalendarLessons: List<EcCourseCalendarLesson>?
)
