/*
 * Holds one lesson plan as received over the network, pairing each property with its JSON key;
 * every property is nullable, so any absent key simply leaves that property null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * AeLessonPlanJsonAdapter reads and writes this class, passing the constructor arguments in
 * declaration order.
 */
@JsonClass(generateAdapter = true)
data class AeLessonPlan(
    @Json(name = "ae_field_id")
    val aeFieldId: Int?,
    @Json(name = "ae_group_id")
    val aeGroupId: Int?,
    @Json(name = "ae_group_name")
    val aeGroupName: String?,
    @Json(name = "ae_subject_name")
    val aeSubjectName: String?,
    @Json(name = "ec_activity")
    val ecActivity: Boolean?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "lesson_ids")
    val lessonIds: List<Int>?,
    @Json(name = "lessons")
    val lessons: List<AeLesson>?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "periods_schedule_id")
    val periodsScheduleId: Int?,
    @Json(name = "school_id")
    val schoolId: Int?,
    @Json(name = "teacher_ids")
    val teacherIds: List<Int>?
)
