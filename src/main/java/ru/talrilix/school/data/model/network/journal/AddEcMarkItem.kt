/*
 * Holds one mark entry for JSON exchange, mapping snake_case keys to camelCase properties. Every
 * property is nullable and defaults to null except gradeOrigins, which has no default and must
 * always be supplied, so it is the one field the adapter insists on when reading.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi uses the AddEcMarkItemJsonAdapter class in this package instead
 * of reflecting over the properties.
 */
@JsonClass(generateAdapter = true)
data class AddEcMarkItem(
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "ec_activity_id") val ecActivityId: Int? = null,
    @Json(name = "ec_control_form_id") val ecControlFormId: Int? = null,
    @Json(name = "ec_group_id") val ecGroupId: Int? = null,
    @Json(name = "ec_schedule_item_id") val ecScheduleItemId: Int? = null,
    @Json(name = "grade_origins") val gradeOrigins: List<GradeSystem>,
    @Json(name = "grade_system_id") val gradeSystemId: Int? = null,
    @Json(name = "grade_system_type") val gradeSystemType: String? = null,
    @Json(name = "grade_system_name") val gradeSystemName: String? = null,
    @Json(name = "is_point") val isPoint: Boolean? = null,
    @Json(name = "is_exam") val isExam: Boolean? = null,
    @Json(name = "point_date") val pointDate: String? = null,
    @Json(name = "student_profile_id") val studentProfileId: Int? = null,
    @Json(name = "is_criterion") val isCriterion: Boolean? = null,
    @Json(name = "is_approve") val isApprove: Boolean? = null,
    @Json(name = "weight") val weight: Int? = null
)
