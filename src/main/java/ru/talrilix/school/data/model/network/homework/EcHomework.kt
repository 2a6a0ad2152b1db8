/*
 * Holds a homework record decoded from JSON by a Moshi-generated adapter and copies it through an
 * Android Parcel by hand. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so any field change must be made
 * in both places. Nullable nested values are prefixed with a 1/0 presence int.
 */
package ru.talrilix.school.data.model.network.homework

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EcHomework(
    @Json(name = "id") val id: Int,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "updated_at") val updatedAt: String?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "deleted_by") val deletedBy: Any?,
    @Json(name = "teacher_id") val teacherId: Int,
    @Json(name = "ec_activity_id") val ecActivityId: Int,
    @Json(name = "mark_required") val markRequired: Boolean,
    @Json(name = "ec_group_id") val ecGroupId: Int,
    @Json(name = "date_assigned_on") val dateAssignedOn: String,
    @Json(name = "date_prepared_for") val datePreparedFor: String,
    @Json(name = "ec_activity") val ecActivity: EcActivity?,
    @Json(name = "homework_entries") val homeworkEntry: List<EcHomeworkEntry>?,
    @Json(name = "required") val required: Boolean?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(createdAt)
            writeString(updatedAt)
            writeString(deletedAt)
            // deletedBy has no fixed type, so writeValue stores it with a type tag that readValue
            // uses to rebuild it.
            writeValue(deletedBy)
            writeInt(teacherId)
            writeInt(ecActivityId)
            // Booleans travel as ints, and the reader treats any nonzero int as true.
            writeInt(if (markRequired) 1 else 0)
            writeInt(ecGroupId)
            writeString(dateAssignedOn)
            writeString(datePreparedFor)
            // Nullable values are preceded by a 1/0 presence marker
            if (ecActivity != null) {
                writeInt(1)
                // The activity writes its own fields into this same parcel, and the reader's
                // EcActivity creator must consume exactly those bytes.
                ecActivity.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            if (homeworkEntry != null) {
                writeInt(1)
                // The size goes before the entries so the reader knows how many to build. An empty
                // list writes 1 then 0 and comes back empty, not null.
                writeInt(homeworkEntry.size)
                homeworkEntry.forEach { it.writeToParcel(parcel, 0) }
            } else {
                writeInt(0)
            }
            if (required != null) {
                writeInt(1)
                // For example, false writes 1 then 0, while null writes only 0.
                writeInt(if (required) 1 else 0)
            } else {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EcHomework> {
        override fun createFromParcel(parcel: Parcel): EcHomework {
            // Arguments are evaluated left to right, which keeps the reads in step with the write
            // order.
            return EcHomework(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Any::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<EcActivity>().createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let {
                    // List calls the entry creator once per counted entry, each call reading the
                    // next entry from the parcel.
                    List(parcel.readInt()) { EcHomeworkEntry.CREATOR.createFromParcel(parcel) }
                },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )
        }

        override fun newArray(size: Int): Array<EcHomework?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EcHomework> = Creator()
    }
}
