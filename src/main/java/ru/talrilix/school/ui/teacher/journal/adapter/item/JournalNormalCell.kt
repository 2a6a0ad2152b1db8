/*
 * Holds one journal cell's marks, student, lesson and date fields and writes them to a Parcel by
 * hand. writeToParcel and ParcelCreator.createFromParcel must use the same field order. Lists go
 * as a count then elements, dates as Serializable, the nullable lesson id behind a 0/1 flag, and
 * the education type by enum name. Android rebuilds instances through CREATOR.
 */
package ru.talrilix.school.ui.teacher.journal.adapter.item

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDate
import java.util.Date
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

@Keep
data class JournalNormalCell(
    val rowId: Int,
    val marks: List<GradeUiModel>,
    val studentName: String,
    val name: String,
    val studentId: Int,
    val subjectId: Int,
    val groupId: Int,
    val lessonScheduleItemId: Int,
    val educationLevelIds: List<Int>,
    val currentDate: Date,
    val lastDatePeriod: LocalDate,
    val selectedCellLessonId: Int?,
    val educationType: EducationType
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rowId)
        // The count goes first so the reader knows how many GradeUiModel entries follow; two marks
        // write 2, then each mark's own fields.
        parcel.writeInt(marks.size)
        for (mark in marks) {
            mark.writeToParcel(parcel, 0)
        }
        parcel.writeString(studentName)
        parcel.writeString(name)
        parcel.writeInt(studentId)
        parcel.writeInt(subjectId)
        parcel.writeInt(groupId)
        parcel.writeInt(lessonScheduleItemId)
        parcel.writeInt(educationLevelIds.size)
        for (levelId in educationLevelIds) {
            parcel.writeInt(levelId)
        }
        parcel.writeSerializable(currentDate)
        parcel.writeSerializable(lastDatePeriod)
        // A presence flag comes before the id because writeInt cannot hold null; id 42 writes 1
        // then 42, while null writes only 0.
        if (selectedCellLessonId != null) {
            parcel.writeInt(1)
            parcel.writeInt(selectedCellLessonId)
        } else {
            parcel.writeInt(0)
        }
        // Written by constant name, so renaming an EducationType constant makes valueOf fail on
        // parcels that hold the old name.
        parcel.writeString(educationType.name)
    }

    class ParcelCreator : Parcelable.Creator<JournalNormalCell> {
        override fun createFromParcel(parcel: Parcel): JournalNormalCell {
            val rowId = parcel.readInt()
            // Reads the count, then runs the GradeUiModel creator that many times, each call
            // consuming one mark's fields in place.
            val marks = MutableList(parcel.readInt()) { GradeUiModel.CREATOR.createFromParcel(parcel) as GradeUiModel }
            val studentName = parcel.readString()!!
            val name = parcel.readString()!!
            val studentId = parcel.readInt()
            val subjectId = parcel.readInt()
            val groupId = parcel.readInt()
            val lessonScheduleItemId = parcel.readInt()
            val educationLevelIds = MutableList(parcel.readInt()) { parcel.readInt() }
            val currentDate = parcel.readSerializable() as Date
            val lastDatePeriod = parcel.readSerializable() as LocalDate
            // Any nonzero flag means an id follows, matching the 1 written above.
            val selectedCellLessonId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            // The type name is read last, inside the call, matching its place as the final write.
            return JournalNormalCell(rowId, marks, studentName, name, studentId, subjectId, groupId, lessonScheduleItemId, educationLevelIds, currentDate, lastDatePeriod, selectedCellLessonId, EducationType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int) = arrayOfNulls<JournalNormalCell>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JournalNormalCell> = ParcelCreator()
    }
}
