/*
 * Holds one comment on a homework entry, with fields Moshi maps from the annotated JSON keys, and
 * makes it parcelable so HomeworkEntry can write its comment list into the same Parcel.
 * writeToParcel and the Parcel constructor share one field order: id, comment, homeworkEntryId,
 * teacherName, then userId.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeworkEntryComment(@Json(name = "id") val id: Int,
                                @Json(name = "comment") val comment: String? = null,
                                @Json(name = "homework_entry_id") val homeworkEntryId: Int,
                                @Json(name = "teacher_name") val teacherName: String?,
                                @Json(name = "user_id") val userId: Int?) : Parcelable {

    /**
     * id and homeworkEntryId are non-null, so they are read as plain ints with no presence flag,
     * while the strings rely on readString returning null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(comment)
        parcel.writeInt(homeworkEntryId)
        parcel.writeString(teacherName)
        // Presence flag followed by the value, or a single 0 for null
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * HomeworkEntry calls this creator once per comment when it reads its comment list back
         * from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeworkEntryComment> {
            override fun createFromParcel(parcel: Parcel): HomeworkEntryComment {
                return HomeworkEntryComment(parcel)
            }

            override fun newArray(size: Int): Array<HomeworkEntryComment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
