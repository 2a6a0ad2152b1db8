/*
 * Holds a school subject read from JSON that can be passed between Android components as a
 * Parcelable.
 */
package ru.talrilix.school.data.model.network

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Subject(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
) : Parcelable {

    /**
     * Fields are written as an int, then a string. createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subject> = object :
            Parcelable.Creator<Subject> {
            override fun createFromParcel(parcel: Parcel): Subject {
                // The !! throws if the parcel holds a null string. writeToParcel never writes one,
                // because name is non-null.
                return Subject(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Subject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
