/*
 * Holds one mark record that Moshi fills from JSON keys and that passes between Android components
 * as a Parcelable with a hand-written layout. writeToParcel and CREATOR must handle the same
 * fields in the same order, or every later field is read from the wrong position.
 */
package ru.talrilix.school.data.model.network.marks

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Mark(
    @Json(name = "values") val values: List<MarkValue>? = null,
    @Json(name = "weight") val weight: Int? = null,
    @Json(name = "is_exam") val isExam: Boolean? = false,
    @Json(name = "date") val date: String? = null,
    @Json(name = "control_form_id") val controlFormId: Int? = null,
    @Json(name = "grade_system_type") val gradeSystemType: String? = null,
    @Json(name = "topic_name") val topicName: String? = null,
    @Json(name = "control_form_name") val controlFormName: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Each nullable list, Int or Boolean is written after a 1/0 presence flag, while strings go
     * straight through writeString, which stores null itself. For values holding two items, this
     * writes 1, then 2, then the data of each item in turn.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (values == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(values.size)
            for (value in values) {
                value.writeToParcel(parcel, 0)
            }
        }
        if (weight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(weight)
        }
        if (isExam == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isExam) 1 else 0)
        }
        parcel.writeString(date)
        if (controlFormId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(controlFormId)
        }
        parcel.writeString(gradeSystemType)
        parcel.writeString(topicName)
        parcel.writeString(controlFormName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Mark> {
            override fun createFromParcel(parcel: Parcel) = Mark(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<MarkValue>(size)
                    repeat(size) {
                        list.add(parcelableCreator<MarkValue>().createFromParcel(parcel) as MarkValue)
                    }
                    list
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            // Returns an array filled with nulls, as the Parcelable.Creator contract expects.
            override fun newArray(size: Int) = arrayOfNulls<Mark?>(size)
        }
    }
}
