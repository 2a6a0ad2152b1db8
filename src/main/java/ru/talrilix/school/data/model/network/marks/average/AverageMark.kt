/*
 * Holds one student's average mark in three string forms plus a profile id, each mapped from a
 * snake_case JSON key. It copies itself through an Android Parcel by hand, so writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order.
 */
package ru.talrilix.school.data.model.network.marks.average

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AverageMark(
    @Json(name = "student_profile_id") val studentProfileId: Int? = null,
    @Json(name = "avg_five") val avgFive: String? = null,
    @Json(name = "avg_hundred") val avgHundred: String? = null,
    @Json(name = "avg_original") val avgOriginal: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no nullable int, so a 1 or 0 flag is written first and the value follows only
        // when the flag is 1.
        if (studentProfileId != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentProfileId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(avgFive)
        parcel.writeString(avgHundred)
        parcel.writeString(avgOriginal)
    }

    class Creator : Parcelable.Creator<AverageMark> {
        override fun createFromParcel(source: Parcel): AverageMark {
            // Arguments are evaluated left to right, so the flag, the id and the strings are read
            // in the order writeToParcel wrote them.
            return AverageMark(
                if (source.readInt() != 0) source.readInt() else null,
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<AverageMark?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageMark> = Creator()
    }
}
