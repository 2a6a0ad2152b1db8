/*
 * Holds one mark in several forms (five, hundred, original text and nmax), each optional, readable
 * by Moshi and passable in a Parcel.
 */
package ru.talrilix.school.data.model.network.marks

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MarkValue(
    @Json(name = "five") val five: Int? = null,
    @Json(name = "hundred") val hundred: Int? = null,
    @Json(name = "original") val original: String? = null,
    @Json(name = "nmax") val nmax: Int? = null
) : Parcelable {
    /**
     * Compares all four fields, after an identity shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        return other is MarkValue && five == other.five && hundred == other.hundred && original == other.original &&
                nmax == other.nmax
    }

    /**
     * A null field contributes 0. Example: five = 5 with the rest null gives ((31*5)*31)*31 =
     * 148955.
     */
    override fun hashCode(): Int {
        return ((((31 * five.hashCode()) + hundred.hashCode()) * 31) + original.hashCode()) * 31 + nmax.hashCode()
    }
}
