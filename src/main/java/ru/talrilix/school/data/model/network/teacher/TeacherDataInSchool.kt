/*
 * Record linking a user to a school by id and type, with the school's summary nested as
 * ShortSchoolData.
 */
package ru.talrilix.school.data.model.network.teacher

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id, type and userId must be present; orgTypeId and school may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class TeacherDataInSchool(
    @Json(name = "id") val id : Int,
    @Json(name = "type") val type: String,
    @Json(name = "user_id") val userId : Int,
    @Json(name = "org_type_id") val orgTypeId : Int?,
    @Json(name = "school") val school : ShortSchoolData?
)
