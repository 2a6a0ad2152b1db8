/*
 * Holds one marks period as received from the network (its dates, averages, final mark and list of
 * marks), with every field optional. Moshi reads and writes it through the generated adapter, and
 * Parcelize lets it be passed in a Parcel.
 */
package ru.talrilix.school.data.model.network.marks

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MarkPeriod(
    @Json(name = "name") val name: String? = null,
    @Json(name = "start") val start: String? = null,
    @Json(name = "end") val end: String? = null,
    @Json(name = "start_iso") val startIso: String? = null,
    @Json(name = "end_iso") val endIso: String? = null,
    @Json(name = "avg_five") val avgFive: String? = null,
    @Json(name = "avg_hundred") val avgHundred: String? = null,
    @Json(name = "avg_original") val avgOriginal: String? = null,
    @Json(name = "final_mark") val finalMark: String? = null,
    @Json(name = "is_year_mark") val isYearMark: Boolean? = false,
    @Json(name = "marks") val marks: List<Mark>? = null
) : Parcelable {
    /**
     * Identity rests on name, startIso and endIso alone, so two periods with the same name and ISO
     * dates but different averages or marks compare equal.
     */
    override fun equals(other: Any?) = other is MarkPeriod && name == other.name && startIso == other.startIso &&
            endIso == other.endIso

    // Hashes only the fields compared in equals
    override fun hashCode(): Int = (name.hashCode() * 31 + startIso.hashCode()) * 31 + endIso.hashCode()
}
