/*
 * Holds one lesson as read from the journal JSON. Every property is nullable, so a key that is
 * missing or null leaves its property null instead of failing the parse. The two homework lists
 * are var, so they can be replaced after parsing.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.homework.AeStudentHomework

@JsonClass(generateAdapter = true)
data class AeLesson(
    @Json(name = "address")
    val address: String?,
    @Json(name = "ae_lesson_plan_id")
    val aeLessonPlanId: Int?,
    @Json(name = "attachment_ids")
    val attachmentIds: List<Int>?,
    @Json(name = "duration")
    val duration: String?,
    @Json(name = "end_datetime")
    val endDatetime: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "lecture")
    val lecture: Boolean?,
    @Json(name = "make_event")
    val makeEvent: Boolean?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "start_datetime")
    val startDatetime: String?,
    @Json(name = "teacher_ids")
    val teacherIds: List<Int>?,
    @Json(name = "type")
    val type: String?,
    @Json(name = "homeworks_to_gve")//Домашнее задание к выдаче
    var homeworksToGive: List<AeStudentHomework>?,
    @Json(name = "homeworks_to_check")//Домашнее задание, выделенное для проверки
    var homeworksToCheck: List<AeStudentHomework>?
)
