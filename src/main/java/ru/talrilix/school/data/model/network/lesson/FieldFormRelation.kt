/*
 * Holds three optional ids parsed from JSON, flattens them into an Android Parcel and rebuilds
 * them through a nested Creator.
 */
package ru.talrilix.school.data.model.network.lesson

import android.os.Parcel
import android.os.Parcelable
import base.app.util.common.CommonUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FieldFormRelation(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "ec_field_id")
    val ecFieldId: Int?,
    @Json(name = "ec_form_id")
    val ecFormId: Int?
) {

    fun describeContents(): Int = 0

    // Each nullable Int is written as a presence flag, followed by the value when present
    fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in the order id, ecFieldId, ecFormId, and the Creator must read them
        // in that same order.
        if (id != null) CommonUtils.writeIntegerValue(parcel, 1, id)
        else parcel.writeInt(0)
        if (ecFieldId != null) CommonUtils.writeIntegerValue(parcel, 1, ecFieldId)
        else parcel.writeInt(0)
        if (ecFormId != null) CommonUtils.writeIntegerValue(parcel, 1, ecFormId)
        else parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<FieldFormRelation> {
        override fun createFromParcel(parcel: Parcel): FieldFormRelation {
            // For each field an int flag is read first; a nonzero flag means the next int is the
            // value, while zero gives null and reads nothing more for that field.
            return FieldFormRelation(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
            )
        }

        override fun newArray(size: Int): Array<FieldFormRelation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FieldFormRelation> = Creator()
    }
}
