/*
 * Holds one EcLesson decoded from JSON; every field is nullable, so any key may be null or absent.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.homework.EcHomework

/**
 * The two homework lists are var, so they can be replaced after decoding while the other fields
 * stay fixed.
 */
@JsonClass(generateAdapter = true)
data class EcLesson(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "date")
    val date: String?,
    @Json(name = "ec_course_calendar_plan_id")
    val ecCourseCalendarPlanId: Int?,
    @Json(name = "ec_course_lesson_id")
    val ecCourseCalendarLessonId: Int?,
    @Json(name = "is_homework_planned")
    val isHomeworkPlanned: Boolean?,
    @Json(name = "is_test_planned")
    val isTestPlanned: Boolean?,
    @Json(name = "homeworks_to_gve")
    var homeworksToGive: List<EcHomework>?,
    @Json(name = "homeworks_to_check")
    var homeworksToCheck: List<EcHomework>?,
)
