/*
 * Holds a period schedule read from JSON. Every key is optional with a null default, and the
 * schedule may carry its own list of Period objects.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeriodSchedule(
    @Json(name = "id") val id:Int?=null,
    @Json(name = "school_id") val schoolId:Int?=null,
    @Json(name = "academic_year_id") val academicYearId:Int?=null,
    @Json(name = "name") val name:String?=null,
    @Json(name = "comment") val comment:String?=null,
    @Json(name = "periods") val periods:List<Period>?=null,
)
