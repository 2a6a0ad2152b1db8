/*
 * Carries one lesson comment with optional ids for its schedule item, student, group, teacher and
 * subject. The `@Json` names map each property to a snake_case key for Moshi, and the `Parcelable`
 * members flatten it into a `Parcel` so it can travel between Android components. `writeToParcel`
 * and `CREATOR.createFromParcel` must stay in lockstep: the reader consumes values in exactly the
 * order the writer emits them, and it relies on a flag written before every nullable number.
 */
package ru.talrilix.school.data.model.network.journal

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With `generateAdapter` set, Moshi serialises this class through `LessonCommentJsonAdapter`
 * rather than by reflecting over its properties.
 */
@JsonClass(generateAdapter = true)
data class LessonComment(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "comment") var comment : String? = null,
    @Json(name = "schedule_lesson_id") val scheduleLessonId : Int? = null,
    @Json(name = "ae_schedule_item_id") val aeScheduleLessonId : Int? = null,
    @Json(name = "student_id") val studentId : Int? = null,
    @Json(name = "ae_group_id") val aeGroupId : Int? = null,
    @Json(name = "teacher_id") var teacherId : Int? = null,
    @Json(name = "subject_id") val subjectId : Int? = null,
    @Json(name = "group_comment") val groupComment : Boolean? = null
) : Parcelable {
    /**
     * Zero means none of the written values is a file descriptor, so no special marshalling flag
     * is reported.
     */
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        // `writeString` records null on its own, so `comment` needs no separate presence flag, and
        // the reader's `readString` gets null back.
        parcel.writeString(comment)
        if (scheduleLessonId != null) {
            parcel.writeInt(1)
            parcel.writeInt(scheduleLessonId)
        } else {
            parcel.writeInt(0)
        }
        if (aeScheduleLessonId != null) {
            parcel.writeInt(1)
            parcel.writeInt(aeScheduleLessonId)
        } else {
            parcel.writeInt(0)
        }
        if (studentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentId)
        } else {
            parcel.writeInt(0)
        }
        if (aeGroupId != null) {
            parcel.writeInt(1)
            parcel.writeInt(aeGroupId)
        } else {
            parcel.writeInt(0)
        }
        // `teacherId` is a `var`, so Kotlin will not smart-cast it after the null check. Copying
        // it to a local lets the non-null `writeInt` call compile.
        val teacherId = this.teacherId
        if (teacherId != null) {
            parcel.writeInt(1)
            parcel.writeInt(teacherId)
        } else {
            parcel.writeInt(0)
        }
        if (subjectId != null) {
            parcel.writeInt(1)
            parcel.writeInt(subjectId)
        } else {
            parcel.writeInt(0)
        }
        if (groupComment != null) {
            parcel.writeInt(1)
            // A present boolean costs two ints: true is written as 1,1, false as 1,0 and null as a
            // single 0.
            parcel.writeInt(if (groupComment) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }
    companion object CREATOR : Parcelable.Creator<LessonComment> {
        override fun createFromParcel(parcel: Parcel): LessonComment {
            // Kotlin evaluates arguments left to right, so each flag read is followed by its value
            // read in writer order. For `id` = 5 the ints are 1 then 5. A 0 flag skips the value
            // read and yields null. Adding, removing or reordering a field needs the same change
            // here and in `writeToParcel`.
            return LessonComment(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }
        /**
         * Supplies empty typed arrays for `Parcel` routines that read lists of this type.
         */
        override fun newArray(size: Int): Array<LessonComment?> {
            return arrayOfNulls(size)
        }
    }

}
