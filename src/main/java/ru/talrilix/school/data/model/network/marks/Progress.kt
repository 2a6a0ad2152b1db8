/*
 * Holds one subject's progress read from snake_case JSON keys. Every field is nullable and
 * defaults to null, and Parcelize makes the class passable between Android components.
 */
package ru.talrilix.school.data.model.network.marks

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Progress(
    @Json(name = "subject_name")
    val subjectName: String? = null,
    @Json(name = "avg_five")
    val avgFive: String? = null,
    @Json(name = "year_mark")
    val yearMark: String? = null,
    @Json(name = "periods")
    val periods: List<MarkPeriod>? = null
) : Parcelable
