/*
 * Carries a schedule item and its homework list between Android components as a Parcelable.
 * writeToParcel writes the schedule item, then the homework count, then each homework as a
 * Serializable. ParamsCreator reads the same fields back in that order, so both sides must change
 * together. Equality and hashing cover both fields.
 */
package app.homework.list.model

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import java.util.LinkedList

class HomeworkListParams(
        var scheduleItem: ScheduleItemDTO? = null,
        val homeworks: LinkedList<HomeworkDTO> = LinkedList()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A null schedule item is written and read back as null.
            writeSerializable(scheduleItem)

            // The count goes before the items so the reader knows how many to read back.
            writeInt(homeworks.size)
            homeworks.forEach {
                writeSerializable(it)
            }
        }
    }

    class ParamsCreator : Parcelable.Creator<HomeworkListParams> {

        override fun newArray(size: Int): Array<HomeworkListParams?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): HomeworkListParams {
            val scheduleItem = source.readSerializable() as ScheduleItemDTO?
            val size = source.readInt()

            val homeworks = LinkedList<HomeworkDTO>()
            // A count of 0 gives an empty list.
            for (i in 0 until size) {
                homeworks.add(source.readSerializable() as HomeworkDTO)
            }

            return HomeworkListParams(scheduleItem, homeworks)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeworkListParams) return false

        if (scheduleItem != other.scheduleItem) return false
        // LinkedList equality compares the elements pairwise in order.
        if (homeworks != other.homeworks) return false

        return true
    }

    override fun hashCode(): Int {
        // A null schedule item contributes 0 to the hash.
        var result = scheduleItem?.hashCode() ?: 0
        result = 31 * result + homeworks.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("HomeworkListParams(scheduleItem=$scheduleItem, homeworks=$homeworks)")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeworkListParams> = ParamsCreator()
    }
}
