/*
 * Holds a record mapped from the JSON keys named in its @Json annotations: id and
 * education_level_id are required Ints, while the other four fields may be null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LevelControlForm(
        @Json(name = "id")
        val id: Int,

        @Json(name = "name")
        val name: String?,

        @Json(name = "level")
        val level: Int?,

        @Json(name = "adaptive")
        val adaptive: Boolean?,

        @Json(name = "education_level_id")
        val educationLevelId: Int,

        @Json(name = "sanpin")
        val sanpin: Sanpin?
)
