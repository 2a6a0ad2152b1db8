/*
 * Holds one diary grade and makes it Parcelable by hand. writeToParcel writes the fields in
 * declaration order, and Creator.createFromParcel reads them back in that same order, passing them
 * to the constructor by position. The companion's CREATOR exposes that Creator to Android.
 */
package ru.talrilix.school.data.model.ui.diary

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date

@Keep
data class GradeUiModel(
    val id: Int? = null,
    val grade: String? = null,
    val gradeOrigin: String? = null,
    val gradeType: String? = null,
    val weight: Int? = null,
    val controlFormId: Int? = null,
    var examName: String? = null,
    var isExam: Boolean = false,
    var date: Date? = null,
    val isPoint: Boolean = false,
    val pointDate: String? = null,
    val isEmptyId: Int? = null,
    val isEmpty: Boolean = false,
    val comment: String? = null,
    val scheduleLessonId: Int? = null,
    val absenceReason: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable ints are written as a presence flag (1 or 0) followed by the value when present
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null itself, so string fields need no presence flag.
        parcel.writeString(grade)
        parcel.writeString(gradeOrigin)
        parcel.writeString(gradeType)
        if (weight != null) {
            parcel.writeInt(1)
            parcel.writeInt(weight)
        } else {
            parcel.writeInt(0)
        }
        if (controlFormId != null) {
            parcel.writeInt(1)
            parcel.writeInt(controlFormId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(examName)
        // Booleans travel as an int, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        parcel.writeInt(if (isExam) 1 else 0)
        // The date goes through Java serialization, which accepts null, and is cast back to Date?
        // on read.
        parcel.writeSerializable(date)
        parcel.writeInt(if (isPoint) 1 else 0)
        parcel.writeString(pointDate)
        if (isEmptyId != null) {
            parcel.writeInt(1)
            parcel.writeInt(isEmptyId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isEmpty) 1 else 0)
        parcel.writeString(comment)
        if (scheduleLessonId != null) {
            parcel.writeInt(1)
            parcel.writeInt(scheduleLessonId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(absenceReason)
    }

    class Creator : Parcelable.Creator<GradeUiModel> {
        override fun createFromParcel(parcel: Parcel): GradeUiModel {
            // The arguments are positional and must mirror writeToParcel exactly, since reordering
            // or adding a field on one side misaligns every later read. For example, a null id
            // writes a single 0, so the reader sees flag 0, skips the value read, and its next
            // readString gets grade.
            return GradeUiModel(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<GradeUiModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GradeUiModel> = Creator()
    }
}
