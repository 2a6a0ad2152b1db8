/*
 * Holds one schedule record decoded from JSON by Moshi, with each `@Json` name linking a
 * snake_case key to a camelCase property. Four properties are `var`: `subjectId`, both homework
 * lists and `bellId`. Callers can therefore reassign them on a parsed instance after decoding.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With `generateAdapter = true`, Moshi uses an adapter generated at build time instead of
 * reflection. A nullable property whose key is absent becomes null. A missing or null `id` or
 * `subjectId` makes parsing throw `JsonDataException`, because both are non-null `Int`.
 */
@JsonClass(generateAdapter = true)
data class ScheduleModel(
    @Json(name = "id") val id: Int,
    @Json(name = "day_number") val dayNumber: Int?,
    @Json(name = "lesson_id") val lessonId: Int?,
    @Json(name = "lesson_number") val lessonNumber: Int?,
    @Json(name = "lesson_name") val lessonName: String?,
    @Json(name = "subject_id") var subjectId: Int,
    @Json(name = "subject_name") val subjectName: String?,
    @Json(name = "group_id") val groupId: Int?,
    @Json(name = "class_unit_id") val classUnitId: Int?,
    @Json(name = "group_name") val groupName: String?,
    @Json(name = "schedule_id") val scheduleId: Int?,
    @Json(name = "teacher_id") val teacherId: Int?,
    @Json(name = "room_id") val roomId: Int?,
    @Json(name = "room_name") val roomName: String?,
    @Json(name = "building_id") val buildingId: Int?,
    @Json(name = "duration") val duration: Int?,
    @Json(name = "iso_date_time") val isoDateTime: String?,
    @Json(name = "lesson_type") val lessonType: String?,
    @Json(name = "current") val current: Boolean?,
    @Json(name = "replaced") val replaced: Boolean?,
    @Json(name = "cancelled") val cancelled: Boolean?,
    @Json(name = "is_home_based") val isHomeBased: Boolean?,
    @Json(name = "is_transferred") val isTransferred: Boolean?,
    @Json(name = "homeworks_to_give") var homeworksToGive: List<HomeWork>?,
    @Json(name = "homeworks_to_verify") var homeworksToVerify: List<HomeWork>?,
    @Json(name = "bell_id") var bellId: Int?
)
