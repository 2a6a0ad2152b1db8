/*
 * Carries one group record from JSON: its id and name, its subject, class and schedule ids, two
 * flags, and lists of subgroup, metagroup class level and student ids.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id and subjectId are non-null with no default, so the generated adapter fails on input where
 * either is missing or null; the other properties accept null.
 */
@JsonClass(generateAdapter = true)
data class Groups(
    @Json(name = "id")
    val id: Int,

    @Json(name = "name")
    val name: String?,

    @Json(name = "subject_id")
    val subjectId: Int,

    @Json(name = "subject_name")
    val subjectName: String?,

    @Json(name = "class_unit_id")
    val classUnitId: Int?,

    @Json(name = "class_level_id")
    val classLevelId: Int?,

    @Json(name = "periods_schedule_id")
    val periodsScheduleId: Int?,

    @Json(name = "attestation_periods_schedule_id")
    val attestationPeriodsScheduleId: Int?,

    @Json(name = "is_final_by_periods")
    val isFinalByPeriods: Boolean?,

    @Json(name = "is_metagroup")
    val isMetagroup: Boolean?,

    @Json(name = "subgroup_ids")
    val subGroupIds: List<Int>?,

    @Json(name = "meta_group_class_level_ids")
    val metaGroupClassLevelIds: List<Int>?,

    @Json(name = "student_ids")
    val studentIds: List<Int>?,
)
