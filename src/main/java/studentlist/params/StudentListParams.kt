/*
 * Carries a screen's inputs (group, homework entry, student profiles and occupied student ids)
 * across an Android Parcel. writeToParcel and the nested creator must write and read the same
 * fields in the same order. That order is the group, then the homework entry, then the profile
 * list with a presence flag and count, then the occupied ids with their count.
 */
package studentlist.params

import android.os.Parcel
import android.os.Parcelable
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

data class StudentListParams(
    val group: GroupDTO? = null,
    val homeworkEntry: HomeworkEntryDTO? = null,
    val studentProfiles: List<StudentProfileDTO>? = null,
    val occupiedStudents: List<Int> = emptyList()
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeSerializable(group)
            writeSerializable(homeworkEntry)
            // 1 marks a present list followed by its size, 0 marks a null list
            if (studentProfiles != null) {
                writeInt(1)
                writeInt(studentProfiles.size)
                for (profile in studentProfiles) {
                    writeSerializable(profile)
                }
            } else {
                writeInt(0)
            }
            // occupiedStudents is non-null, so it gets a count but no presence flag; for example,
            // profiles [a, b] and occupied [5] write group, entry, 1, 2, a, b, 1, 5.
            writeInt(occupiedStudents.size)
            for (studentId in occupiedStudents) {
                writeInt(studentId)
            }
        }
    }

    class StudentListParamsCreator : Parcelable.Creator<StudentListParams> {

        override fun createFromParcel(source: Parcel): StudentListParams {
            // Reads back in writeToParcel order; a null group or entry comes back from
            // readSerializable as null, hence the nullable casts.
            val group = source.readSerializable() as GroupDTO?
            val homeworkEntry = source.readSerializable() as HomeworkEntryDTO?
            val studentProfiles = if (source.readInt() != 0) {
                var profileCount = source.readInt()
                val profiles = ArrayList<StudentProfileDTO>(profileCount)
                while (profileCount != 0) {
                    profiles.add(source.readSerializable() as StudentProfileDTO)
                    profileCount--
                }
                profiles
            } else {
                null
            }
            // Rebuilds occupiedStudents from its count, so a count of 0 yields an empty list
            // rather than null.
            var occupiedCount = source.readInt()
            val occupiedStudents = ArrayList<Int>(occupiedCount)
            while (occupiedCount != 0) {
                occupiedStudents.add(source.readInt())
                occupiedCount--
            }
            return StudentListParams(group, homeworkEntry, studentProfiles, occupiedStudents)
        }

        override fun newArray(size: Int): Array<StudentListParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = StudentListParamsCreator()
    }
}
