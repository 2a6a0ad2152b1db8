/*
 * Holds one week-day entry from JSON. Only id is required; the availability bounds, name and
 * week_day_id may be null or absent.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeekDay(
    @Json(name = "available_from")
    val availableFrom: String?,
    @Json(name = "available_to")
    val availableTo: String?,
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String?,
    @Json(name = "week_day_id")
    val weekDayId: Int?
)
