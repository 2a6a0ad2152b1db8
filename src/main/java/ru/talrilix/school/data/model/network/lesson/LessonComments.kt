/*
 * Models a comment record that carries a required student id and optional ids for a schedule
 * lesson, schedule item, subject, group and teacher. It is parsed from JSON and passed between
 * Android components as a Parcelable. The Creator rebuilds the object by reading values in exactly
 * the order writeToParcel wrote them, so any change to one side must be mirrored in the other.
 */
package ru.talrilix.school.data.model.network.lesson

import android.os.Parcel
import android.os.Parcelable
import base.app.util.common.CommonUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LessonComments(
    @Json(name = "comment")
    val comment: String,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "id")
    val id: Int,
    @Json(name = "schedule_lesson_id")
    val scheduleLessonId: Int?,
    @Json(name = "ae_schedule_item_id")
    val aeScheduleItemId: Int?,
    @Json(name = "student_id")
    val studentId: Int,
    @Json(name = "subject_id")
    val subjectId: Int?,
    @Json(name = "ae_group_id")
    val aeGroupId: Int?,
    @Json(name = "teacher_id")
    val teacherId: Int?,
) : Parcelable {

    override fun describeContents(): Int = 0

    // Each nullable Int is written as a presence flag, followed by the value when present
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both strings are written directly, the nullable createdAt included, and the required id
        // and studentId are written as bare ints with no flag.
        parcel.writeString(comment)
        parcel.writeString(createdAt)
        parcel.writeInt(id)
        if (scheduleLessonId != null) CommonUtils.writeIntegerValue(parcel, 1, scheduleLessonId)
        else parcel.writeInt(0)
        if (aeScheduleItemId != null) CommonUtils.writeIntegerValue(parcel, 1, aeScheduleItemId)
        else parcel.writeInt(0)
        parcel.writeInt(studentId)
        if (subjectId != null) CommonUtils.writeIntegerValue(parcel, 1, subjectId)
        else parcel.writeInt(0)
        if (aeGroupId != null) CommonUtils.writeIntegerValue(parcel, 1, aeGroupId)
        else parcel.writeInt(0)
        if (teacherId != null) CommonUtils.writeIntegerValue(parcel, 1, teacherId)
        else parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<LessonComments> {
        override fun createFromParcel(parcel: Parcel): LessonComments {
            // Values are read back as two strings, id, two flagged ints, studentId, then three
            // flagged ints, and a flag of 0 gives null while using up only one int. The non-null
            // assertion on the first string throws if the parcel holds null where comment is
            // expected.
            return LessonComments(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<LessonComments?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonComments> = Creator()
    }
}
