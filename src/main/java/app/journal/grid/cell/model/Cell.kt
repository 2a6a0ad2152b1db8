/*
 * One journal-grid cell: a schedule item's marks, an optional attendance and student profile, and
 * a selection flag. The Parcelable support is written by hand. writeToParcel and the Parcel
 * constructor must stay in step: mark count, each mark, schedule item, attendance, profile, and
 * then the flag as an int.
 */
package app.journal.grid.cell.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

data class Cell(
        var marks: List<MarkDTO>,
        var scheduleItem: ScheduleItemDTO,
        var attendance: AttendanceDTO? = null,
        var studentProfile: StudentProfileDTO? = null,
        var isSelected: Boolean = false
) : Serializable, Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later read and breaks the casts.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { size ->
                ArrayList<MarkDTO>(size).apply {
                    // A stored count of zero gives an empty list. Each entry is cast back to
                    // MarkDTO.
                    repeat(size) { add(parcel.readSerializable() as MarkDTO) }
                }
            },
            parcel.readSerializable() as ScheduleItemDTO,
            parcel.readSerializable() as AttendanceDTO?,
            parcel.readSerializable() as StudentProfileDTO?,
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marks are written as a count followed by each serialized mark
        parcel.writeInt(marks.size)
        for (mark in marks) {
            parcel.writeSerializable(mark)
        }
        parcel.writeSerializable(scheduleItem)
        // A null attendance or profile is written as a serialized null, and the nullable casts in
        // the constructor read it back as null.
        parcel.writeSerializable(attendance)
        parcel.writeSerializable(studentProfile)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Cell> {
            override fun createFromParcel(parcel: Parcel): Cell {
                return Cell(parcel)
            }

            override fun newArray(size: Int): Array<Cell?> {
                return arrayOfNulls(size)
            }
        }
    }
}
