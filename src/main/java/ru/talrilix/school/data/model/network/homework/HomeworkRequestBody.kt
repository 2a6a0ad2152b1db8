/*
 * Defines the JSON object shape for homework as a Moshi data class whose generated adapter maps
 * each Kotlin property to the snake_case key in its @Json annotation, as with isClassWork read
 * from and written to "is_class_room_job".
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only dateAssignedOn, datePreparedFor and markRequired have no default, so Kotlin callers must
 * supply them, and Moshi's generated adapter rejects JSON lacking any of them. The other ids and
 * flags default to null, both entry lists default to empty, and the var properties can be
 * reassigned after construction.
 */
@JsonClass(generateAdapter = true)
data class HomeworkRequestBody(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "date_assigned_on") val dateAssignedOn: String,
    @Json(name = "date_prepared_for") val datePreparedFor: String,
    @Json(name = "group_id") val groupId: Int? = null,
    @Json(name = "ec_group_id") val ecGroupId: Int? = null,
    @Json(name = "ae_group_id") val aeGroupId: Int? = null,
    @Json(name = "subject_id") val subjectId: Int? = null,
    @Json(name = "ae_subject_id") val aeSubjectId: Int? = null,
    @Json(name = "ec_activity_id") val ecActivityId: Int? = null,
    @Json(name = "ae_schedule_item_id") val aeScheduleItemId: Int? = null,
    @Json(name = "is_required") val isRequired: Boolean? = null,
    @Json(name = "required") val required: Boolean? = null,
    @Json(name = "mark_required") val markRequired: Boolean,
    @Json(name = "teacher_id") var teacherId: Int? = null,
    @Json(name = "homework_entries") var homeworkEntries: List<HomeworkEntryRequestBody>? = listOf(),
    @Json(name = "ae_homework_entries") var aeHomeworkEntries: List<HomeworkEntryRequestBody>? = listOf(),
    @Json(name = "is_class_room_job") var isClassWork: Boolean? = null,
    @Json(name = "is_new") var isNew: Boolean? = null,
    @Json(name = "expanded") var expanded: Boolean? = null
)
