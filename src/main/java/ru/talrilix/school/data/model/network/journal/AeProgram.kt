/*
 * Holds one program record from the network: control forms both as ids and as ControlForm objects,
 * group ids, an age range, weekly hours, id, name, and education dates kept as raw strings.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.lesson.ControlForm

@JsonClass(generateAdapter = true)
data class AeProgram(
    @Json(name = "ae_control_form_ids")
    val aeControlFormIds: List<Int>?,
    @Json(name = "ae_control_forms")
    val aeControlForms: List<ControlForm>?,
    @Json(name = "ae_education_duration_id")
    val aeEducationDurationId: Int?,
    @Json(name = "ae_education_level_id")
    val aeEducationLevelId: Int?,
    @Json(name = "ae_field_id")
    val aeFieldId: Int?,
    @Json(name = "ae_group_ids")
    val aeGroupIds: List<Int>?,
    @Json(name = "age_from")
    val ageFrom: Int?,
    @Json(name = "age_to")
    val ageTo: Int?,
    @Json(name = "education_date_begin")
    val educationDateBegin: String?,
    @Json(name = "education_date_end")
    val educationDateEnd: String?,
    @Json(name = "hours_for_week")
    val hoursForWeek: Int?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "name")
    val name: String?
)
