/*
 * Holds one calendar plan read from JSON. The id, lessonPlanId and groupId fields and the lessons
 * list are non-null, so they must come through. Every other field is nullable and stays null when
 * its key is absent or its value is JSON null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarPlan(
    @Json(name = "id") val id: Int,
    @Json(name = "lesson_plan_id") val lessonPlanId: Int,
    @Json(name = "group_id") val groupId: Int,
    @Json(name = "group_name") val groupName: String?,
    @Json(name = "group_short_name") val groupShortName: String?,
    @Json(name = "lesson_count") val lessonCount: Int?,
    @Json(name = "topic_count") val topicCount: Int?,
    @Json(name = "student_count") val studentCount: Int?,
    @Json(name = "periods_schedule_id") val periodsScheduleId: Int?,
    @Json(name = "test_status") val testStatus: String?,
    @Json(name = "is_recalc_required") val isRecalcRequired: Boolean?,
    @Json(name = "is_recalculated") val isRecalculated: Boolean?,
    @Json(name = "lessons") val lessons: List<Lesson>
)
