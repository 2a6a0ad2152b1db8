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

    /**
     * Field order here must match createFromParcel exactly; adding, removing or reordering a field
     * means changing both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rowId)
        // Each list is written with its size first so the reader knows how many items to read
        // back.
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
        // A marker int comes before the nullable id: 1 means a value follows, 0 means null. For
        // example, 42 is written as 1, 42.
        if (selectedCellLessonId != null) {
            parcel.writeInt(1)
            parcel.writeInt(selectedCellLessonId)
        } else {
            parcel.writeInt(0)
        }
        // The enum goes in by name, so renaming a constant makes valueOf throw when an old parcel
        // is read.
        parcel.writeString(educationType.name)
    }

    class ParcelCreator : Parcelable.Creator<JournalNormalCell> {
        override fun createFromParcel(`in`: Parcel): JournalNormalCell {
            val readInt = `in`.readInt()
            val marks = MutableList(`in`.readInt()) { GradeUiModel.CREATOR.createFromParcel(`in`) as GradeUiModel }
            // Both strings are written from non-null properties, so the assertion holds for
            // parcels written by this class.
            val readString = `in`.readString()!!
            val readString1 = `in`.readString()!!
            val readInt1 = `in`.readInt()
            val readInt2 = `in`.readInt()
            val readInt3 = `in`.readInt()
            val readInt4 = `in`.readInt()
            val educationLevelIds = MutableList(`in`.readInt()) { `in`.readInt() }
            val readSerializable = `in`.readSerializable() as Date
            val readSerializable2 = `in`.readSerializable() as LocalDate
            val readInt5 = if (`in`.readInt() != 0) {
                `in`.readInt()
            } else {
                null
            }
            return JournalNormalCell(readInt, marks, readString, readString1, readInt1, readInt2, readInt3, readInt4, educationLevelIds, readSerializable, readSerializable2, readInt5, EducationType.valueOf(`in`.readString()!!))
        }

        override fun newArray(size: Int) = arrayOfNulls<JournalNormalCell>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JournalNormalCell> = ParcelCreator()
    }
}
