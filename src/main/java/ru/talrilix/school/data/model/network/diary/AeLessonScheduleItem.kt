/*
 * Holds one lesson schedule entry decoded by Moshi from a network JSON response. Each property is
 * tied to a snake_case JSON key through @Json, and every property is nullable, so a missing or
 * null key yields null instead of a decoding error. Dates, times, duration and timestamps stay raw
 * strings, so any parsing or formatting falls to the code that reads them.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AeLessonScheduleItem(
    @Json(name = "ae_course_calendar_lesson_id")
    val aeCourseCalendarLessonId: Int?,
    @Json(name = "ae_course_calendar_plan_id")
    val aeCourseCalendarPlanId: Int?,
    @Json(name = "ae_course_lesson_plan_id")
    val aeCourseLessonPlanId: Int?,
    @Json(name = "ae_group_id")
    val aeGroupId: Int?,
    @Json(name = "ae_lesson_id")
    val aeLessonId: Int?,
    @Json(name = "ae_lesson_name")
    val aeLessonName: String?,
    @Json(name = "ae_module_id")
    val aeModuleId: Int?,
    @Json(name = "ae_module_name")
    val aeModuleName: String?,
    @Json(name = "ae_program_id")
    val aeProgramId: Int?,
    @Json(name = "ae_schedule_id")
    val aeScheduleId: Int?,
    @Json(name = "ae_topic_id")
    val aeTopicId: Int?,
    @Json(name = "ae_topic_name")
    val aeTopic_name: String?,
    @Json(name = "begin_time")
    val beginTime: String?,
    @Json(name = "building_id")
    val buildingId: Int?,
    @Json(name = "city_building_id")
    val cityBuildingId: Int?,
    @Json(name = "comment")
    val comment: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "date")
    val date: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "duration")
    val duration: String?,
    @Json(name = "end_time")
    val endTime: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_for_ec_activity")
    val isForEcActivity: Boolean?,
    @Json(name = "is_school_area")
    val isSchoolArea: Boolean?,
    @Json(name = "room_id")
    val roomId: Int?,
    @Json(name = "teacher_id")
    val teacherId: Int?,
    @Json(name = "updated_at")
    val updatedAt: String?,
)
