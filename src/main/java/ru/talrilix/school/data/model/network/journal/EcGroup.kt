/*
 * Holds one EcGroup record decoded from JSON; id, schoolId and ecActivityId are non-null Ints that
 * must be present, while the name and the four ID lists may be null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EcGroup(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String?,
    @Json(name = "school_id")
    val schoolId: Int,
    @Json(name = "class_level_ids")
    val classLevelIds: List<Int>?,
    @Json(name = "class_unit_ids")
    val classUnitIds: List<Int>?,
    @Json(name = "student_ids")
    val studentIds: List<Int>?,
    @Json(name = "ec_activity_id")
    val ecActivityId: Int,
    @Json(name = "teacher_ids")
    val teacherIds: List<Int>?,
)
