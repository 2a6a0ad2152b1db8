/*
 * Holds one dated lesson entry read from JSON, with every field nullable; ecCourseLessonPlanId is
 * filled from the ec_course_calendar_plan_id key.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EcCourseCalendarLesson(
    @Json(name = "id") val id: Int?,
    @Json(name = "date") val date: String?,
    @Json(name = "ec_course_calendar_plan_id") val ecCourseLessonPlanId: Int?,
    @Json(name = "ec_course_lesson_id") val ecCourseLessonId: Int?,
)
