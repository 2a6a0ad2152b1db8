/*
 * Holds a student's mentor, an id and an optional name. It is read from JSON through a Moshi
 * adapter and passed between Android components as a Parcelable.
 */
package ru.talrilix.school.data.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudentMentor(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String?
) : Parcelable {
    /**
     * Writes id, then name. createFromParcel must read them in this same order, or each value
     * would come from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StudentMentor> {
        override fun createFromParcel(parcel: Parcel): StudentMentor {
            return StudentMentor(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StudentMentor?> {
            return arrayOfNulls(size)
        }
    }
}
