/*
 * Holds one parent of a student: its own id, a user id and an optional name. It can be read from
 * JSON and passed between Android components as a Parcelable.
 */
package ru.talrilix.school.data.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudentParent(
    @Json(name = "id") val id: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "name") val name: String?
) : Parcelable {
    /**
     * Field order here must match createFromParcel: id, userId, then name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StudentParent> {
        override fun createFromParcel(parcel: Parcel): StudentParent {
            // Kotlin evaluates arguments left to right, so the first int read becomes id and the
            // second becomes userId, matching the order writeToParcel uses.
            return StudentParent(parcel.readInt(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StudentParent?> {
            return arrayOfNulls(size)
        }
    }
}
