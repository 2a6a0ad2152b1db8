/*
 * Short school summary (id, name, short name) read from JSON by Moshi.
 */
package ru.talrilix.school.data.model.network.teacher

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All three fields are non-null, so parsing fails if any is missing.
 */
@JsonClass(generateAdapter = true)
data class ShortSchoolData(
    @Json(name = "id") val id : Int,
    @Json(name = "name") val name : String,
    @Json(name = "short_name") val shortName : String
)
