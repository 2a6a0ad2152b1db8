/*
 * Holds the object found under the sanpin key of LevelControlForm; all seven Int fields are
 * nullable, so a JSON null under any of its keys is accepted.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sanpin(
        @Json(name = "id")
        val id: Int?,

        @Json(name = "level")
        val level: Int?,

        @Json(name = "max_bag_weight")
        val maxBagWeight: Int?,

        @Json(name = "max_hours_for5_days")
        val maxHoursFor5Days: Int?,

        @Json(name = "max_hours_for6_days")
        val maxHoursFor6Days: Int?,

        @Json(name = "max_hours_per_day")
        val maxHoursPerDay: Int?,

        @Json(name = "max_hours_per_day_exception")
        val maxHoursPerDayException: Int?
)
