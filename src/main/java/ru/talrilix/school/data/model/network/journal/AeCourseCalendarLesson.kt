/*
 * Holds one course calendar lesson read from JSON, together with the lists of homework to give and
 * to check for it.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.homework.AeHomework

/**
 * Every property is nullable, so an absent key gives null; the two homework lists are var and can
 * be replaced after parsing.
 */
@JsonClass(generateAdapter = true)
data class AeCourseCalendarLesson(
    @Json(name = "ae_course_calendar_plan_id")
    val aeCourseLessonPlanId: Int?,
    @Json(name = "ae_course_lesson_id")
    val aeCourseLessonId: Int?,
    @Json(name = "color")
    val color: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "date")
    val date: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_attestation")
    val isAttestation: Boolean?,
    @Json(name = "updated_at")
    val updatedAt: String?,
    @Json(name = "homeworks_to_gve")
    var homeworksToGive: List<AeHomework>?,
    @Json(name = "homeworks_to_check")
    var homeworksToCheck: List<AeHomework>?
)
