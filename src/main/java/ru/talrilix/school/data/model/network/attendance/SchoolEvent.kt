/*
 * Event record that Moshi decodes from JSON through a generated adapter; only id is required.
 * date, dateEnd, regularityType and regularityStep are var, so they can be changed after decoding.
 * regularityWeekday elements are untyped, so JSON numbers arrive as Double.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SchoolEvent(
    @Json(name = "id")
    val id: Int,
    @Json(name = "description")
    val description: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "date")
    var date: String?,
    @Json(name = "date_end")
    var dateEnd: String?,
    @Json(name = "interval_start")
    val intervalStart: String?,
    @Json(name = "interval_end")
    val intervalEnd: String?,
    @Json(name = "regularity_type")
    var regularityType: String?,
    @Json(name = "regularity_step")
    var regularityStep: Int?,
    @Json(name = "regularity_weekday")
    val regularityWeekday: List<Any>?
)
