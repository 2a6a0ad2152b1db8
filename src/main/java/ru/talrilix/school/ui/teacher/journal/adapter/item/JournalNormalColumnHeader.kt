/*
 * Holds one lesson column of the teacher journal (date, work flags, group and schedule ids,
 * optional subject, work lists, comments, theme, students, education and org type) so it can pass
 * through a Parcel. writeToParcel and the private Parcel constructor are a hand-written pair that
 * write and read fields in the same fixed order. A change to one must be mirrored in the other, or
 * every later field is misread.
 */
package ru.talrilix.school.ui.teacher.journal.adapter.item

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.journal.LessonComment
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal.JournalStudentShortUIModel

/**
 * The list fields default to empty and are var, so callers can replace them after construction.
 * Data-class equality covers all fifteen constructor properties.
 */
@Keep
data class JournalNormalColumnHeader(
    val date: Date,
    val hasHomeWork: Boolean,
    val hasClassWork: Boolean,
    val groupId: Int,
    val lessonScheduleItemId: Int,
    val subjectId: Int?,
    var homeWork: List<Homework> = listOf(),
    var ecHomeWork: List<EcHomework> = listOf(),
    var aeHomeWork: List<AeHomework> = listOf(),
    var classWork: List<Homework> = listOf(),
    var comments: List<LessonComment> = listOf(),
    val lessonTheme: String? = null,
    var students: List<JournalStudentShortUIModel> = listOf(),
    var educationType: EducationType,
    var orgType: String
) : Parcelable {

    // Each list is read as its size followed by that many parcelled items
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as Date,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        List(parcel.readInt()) { Homework.CREATOR.createFromParcel(parcel) as Homework },
        List(parcel.readInt()) { EcHomework.CREATOR.createFromParcel(parcel) as EcHomework },
        List(parcel.readInt()) { AeHomework.CREATOR.createFromParcel(parcel) as AeHomework },
        List(parcel.readInt()) { Homework.CREATOR.createFromParcel(parcel) as Homework },
        List(parcel.readInt()) { LessonComment.CREATOR.createFromParcel(parcel) as LessonComment },
        parcel.readString(),
        List(parcel.readInt()) {
            // Student items are read with the creator that parcelableCreator finds for
            // JournalStudentShortUIModel, pairing with the direct writeToParcel calls in the
            // writer.
            parcelableCreator<JournalStudentShortUIModel>().createFromParcel(parcel) as JournalStudentShortUIModel
        },
        EducationType.valueOf(parcel.readString()!!),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeSerializable(date)
            // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
            writeInt(if (hasHomeWork) 1 else 0)
            writeInt(if (hasClassWork) 1 else 0)
            writeInt(groupId)
            writeInt(lessonScheduleItemId)
            // The nullable Int is written as a presence flag followed by the value. For example,
            // subjectId 7 writes 1 then 7, while null writes only 0, so the reader skips the
            // second read.
            subjectId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // Items are written with no per-item null marker, so each element must be non-null.
            writeInt(homeWork.size)
            homeWork.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(ecHomeWork.size)
            ecHomeWork.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(aeHomeWork.size)
            aeHomeWork.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(classWork.size)
            classWork.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(comments.size)
            comments.forEach {
                it.writeToParcel(this, 0)
            }
            // writeString accepts null and readString returns it, so lessonTheme needs no presence
            // flag.
            writeString(lessonTheme)
            writeInt(students.size)
            students.forEach {
                it.writeToParcel(this, 0)
            }
            writeString(educationType.name)
            writeString(orgType)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JournalNormalColumnHeader> = object : Parcelable.Creator<JournalNormalColumnHeader> {
            override fun createFromParcel(parcel: Parcel): JournalNormalColumnHeader {
                return JournalNormalColumnHeader(parcel)
            }

            override fun newArray(size: Int): Array<JournalNormalColumnHeader?> {
                return arrayOfNulls(size)
            }
        }
    }
}
