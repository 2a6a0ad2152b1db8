/*
 * Carries one diary module's JSON data, with every field nullable so any key may be absent; the
 * @Json names are the snake_case keys that ModuleJsonAdapter reads and writes.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Module(
    @Json(name = "id") val id: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "begin_date") val beginDate: String?,
    @Json(name = "end_date") val endDate: String?,
    @Json(name = "ordinal") val ordinal: Int?,
    @Json(name = "topics") val topics: List<Topic>?,
)
