/*
 * Holds one period read from JSON, with snake_case keys mapped to properties. Only id has no
 * default, and vacation and isVacation default to false.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi looks up PeriodJsonAdapter by name and uses it for this
 * class.
 */
@JsonClass(generateAdapter = true)
data class Period (
    @Json(name = "id")
    val id:Int,
    @Json(name = "name")
    val name:String?=null,
    @Json(name = "color")
    val color:String?=null,
    @Json(name = "vacation")
    val vacation:Boolean?=false,
    @Json(name = "is_vacation")
    val isVacation:Boolean?=false,
    @Json(name = "begin_date")
    val beginDate: String?=null,
    @Json(name = "end_date")
    val endDate: String?=null,
    @Json(name = "periods_schedule_id")
    val periodsScheduleId:Int?=null,
    @Json(name = "periods_schedule")
    val periodsSchedule:PeriodSchedule?=null,
    )
