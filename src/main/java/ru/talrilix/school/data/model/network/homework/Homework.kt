/*
 * Homework is a network model that Moshi maps from JSON and that can also be passed between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must stay in
 * step: each writes or reads the fields in the same fixed order, and each nullable non-string
 * field has an int presence flag in front of it. Nested Subject and HomeworkEntry values are
 * written and read by their own parcel code.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.Subject

@JsonClass(generateAdapter = true)
data class Homework(
        @Json(name = "id")
        val id: Int?,
        @Json(name = "date_assigned_on")
        val dateAssignedOn: String?,
        @Json(name = "date_prepared_for")
        val datePreparedFor: String?,
        @Json(name = "group_id")
        val groupId: Int?,
        @Json(name = "is_required")
        val isRequired: Boolean?,
        @Json(name = "mark_required")
        val markRequired: Boolean?,
        @Json(name = "is_class_room_job")
        val isClassRoomJob: Boolean?,
        @Json(name = "subject")
        val subject: Subject?,
        @Json(name = "subject_id")
        val subjectId: Int?,
        @Json(name = "teacher_id")
        val teacherId: Int?,
        @Json(name = "homework_entries")
        var homeworkEntries: List<HomeworkEntry>?
) : Parcelable {
    override fun describeContents(): Int = 0

    // Every nullable value is preceded by a presence flag (1 = present, 0 = null).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (id != null) {
                writeInt(1)
                writeInt(id)
            } else {
                writeInt(0)
            }
            // The two strings get no presence flag because writeString can store null itself, and
            // readString returns that null.
            writeString(dateAssignedOn)
            writeString(datePreparedFor)
            if (groupId != null) {
                writeInt(1)
                writeInt(groupId)
            } else {
                writeInt(0)
            }
            if (isRequired != null) {
                writeInt(1)
                // A Boolean takes two ints: true is written as 1,1 and false as 1,0, while null is
                // written as a single 0.
                writeInt(if (isRequired) 1 else 0)
            } else {
                writeInt(0)
            }
            if (markRequired != null) {
                writeInt(1)
                writeInt(if (markRequired) 1 else 0)
            } else {
                writeInt(0)
            }
            if (isClassRoomJob != null) {
                writeInt(1)
                writeInt(if (isClassRoomJob) 1 else 0)
            } else {
                writeInt(0)
            }
            if (subject != null) {
                writeInt(1)
                // Flags 0 and no class name are written, so the reader must call Subject.CREATOR
                // directly at this exact position.
                subject.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            if (subjectId != null) {
                writeInt(1)
                writeInt(subjectId)
            } else {
                writeInt(0)
            }
            if (teacherId != null) {
                writeInt(1)
                writeInt(teacherId)
            } else {
                writeInt(0)
            }
            // A local copy is needed because homeworkEntries is a var, and Kotlin cannot
            // smart-cast a mutable property to non-null.
            val entries = homeworkEntries
            if (entries != null) {
                writeInt(1)
                // The count goes before the items so the reader knows how many to read. Two
                // entries give 1, 2, entry, entry; an empty list gives 1, 0, which stays distinct
                // from null (a single 0).
                writeInt(entries.size)
                for (entry in entries) {
                    entry.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }

    class Creator : Parcelable.Creator<Homework> {
        override fun createFromParcel(parcel: Parcel): Homework =
                with(parcel) {
                    // Kotlin evaluates named arguments in the order they are written here, so the
                    // readInt calls consume the parcel in the order writeToParcel produced it.
                    Homework(
                            id = if (readInt() != 0) readInt() else null,
                            dateAssignedOn = readString(),
                            datePreparedFor = readString(),
                            groupId = if (readInt() != 0) readInt() else null,
                            isRequired = if (readInt() != 0) readInt() != 0 else null,
                            markRequired = if (readInt() != 0) readInt() != 0 else null,
                            isClassRoomJob = if (readInt() != 0) readInt() != 0 else null,
                            subject = if (readInt() != 0) Subject.CREATOR.createFromParcel(parcel) as Subject else null,
                            subjectId = if (readInt() != 0) readInt() else null,
                            teacherId = if (readInt() != 0) readInt() else null,
                            homeworkEntries = if (readInt() != 0) {
                                // The list is created with the stored count as its capacity, and
                                // exactly that many entries are read.
                                val size = readInt()
                                ArrayList<HomeworkEntry>(size).apply {
                                    repeat(size) {
                                        add(HomeworkEntry.CREATOR.createFromParcel(parcel) as HomeworkEntry)
                                    }
                                }
                            } else {
                                null
                            }
                    )
                }

        override fun newArray(size: Int): Array<Homework?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Homework> = Creator()
    }
}
