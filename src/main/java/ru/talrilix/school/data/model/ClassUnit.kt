/*
 * Models a school class unit that Moshi reads from JSON and that can be passed through an Android
 * Parcel. writeToParcel and Creator.createFromParcel must read and write the fields in the same
 * order.
 */
package ru.talrilix.school.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClassUnit(
    @Json(name = "id") val id: Int,
    @Json(name = "class_level_id") val classLevelId: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "display_name") val displayName: String?,
    @Json(name = "home_based") val homeBased: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in the order id, class level flag and value, name, display name and
     * homeBased as 0 or 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // A Parcel int cannot hold null, so a 1 or 0 flag comes first and the value follows only
        // when the flag is 1.
        if (classLevelId != null) {
            parcel.writeInt(1)
            parcel.writeInt(classLevelId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(displayName)
        parcel.writeInt(if (homeBased) 1 else 0)
    }

    class Creator : Parcelable.Creator<ClassUnit> {
        /**
         * Named arguments run in the order written, so these reads follow the order of
         * writeToParcel; for example, a flag of 0 yields a null classLevelId and the next read is
         * the name.
         */
        override fun createFromParcel(parcel: Parcel): ClassUnit = ClassUnit(
            id = parcel.readInt(),
            classLevelId = if (parcel.readInt() != 0) parcel.readInt() else null,
            name = parcel.readString(),
            displayName = parcel.readString(),
            homeBased = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<ClassUnit?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassUnit> = Creator()
    }
}
