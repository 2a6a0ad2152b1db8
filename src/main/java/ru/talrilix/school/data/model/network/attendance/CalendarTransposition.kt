package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A transposition of school days in the calendar.
 */
@JsonClass(generateAdapter = true)
data class CalendarTransposition(
    @Json(name = "id") val id: Int,
    @Json(name = "date") val date: String? = null,
    @Json(name = "transfer_date") val transferDate: String? = null
)
