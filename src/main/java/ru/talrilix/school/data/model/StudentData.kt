/*
 * Holds one student's record as the server sends it, decoded from JSON by Moshi, and lets it pass
 * between Android components as a Parcelable. writeToParcel flattens the fields in a fixed order.
 * The CREATOR reads them back in exactly that order, so the two sides share one layout: each list
 * is a count followed by that many items, and each nullable object or list starts with a 1 or 0
 * flag. Any field added, removed or reordered must change both sides the same way, or every later
 * read will land on the wrong bytes.
 */
package ru.talrilix.school.data.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.lesson.LessonComments
import ru.talrilix.school.data.model.network.marks.FinalMark

/**
 * The generated Moshi adapter maps each snake_case JSON key to its property. Properties that are
 * not nullable and have no default, such as groups or parents, must be present in the JSON or
 * decoding fails, while keys like birth_date, age or ae_lesson_comments may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class StudentData(
        @Json(name = "id") val id: Int,
        @Json(name = "school_id") val schoolId: Int,
        @Json(name = "user_id") val userId: Int,
        @Json(name = "user_name") val userName: String,
        @Json(name = "short_name") val shortName: String,
        @Json(name = "birth_date") val birthDate: String?,
        @Json(name = "sex") val sex: String?,
        @Json(name = "age") val age: Int?,
        @Json(name = "groups") val groups: List<SchoolGroup>,
        @Json(name = "class_unit") val classUnit: ClassUnit?,
        @Json(name = "lesson_comments") val lessonComments: List<LessonComments>,
        @Json(name = "ae_lesson_comments") val aeLessonComments: List<LessonComments>?,
        @Json(name = "attendances") val attendances: List<Attendance>,
        @Json(name = "ec_attendances") val ecAttendances: List<Attendance>,
        @Json(name = "ae_attendances") val aeAttendances: List<Attendance>,
        @Json(name = "final_marks") val melbeVo: List<FinalMark>,
        @Json(name = "mentors") val mentors: List<StudentMentor>,
        @Json(name = "parents") val parents: List<StudentParent>
) : Parcelable {
        /**
         * Returns 0 because the flattened form carries no file descriptors.
         */
        override fun describeContents() = 0

        /**
         * Each nested item is written with flags 0, whatever flags this call receives.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.let {
                        it.writeInt(id)
                        it.writeInt(schoolId)
                        it.writeInt(userId)
                        it.writeString(userName)
                        it.writeString(shortName)
                        // Parcel.writeString accepts null and readString returns it, so birthDate
                        // and sex need no presence flag of their own.
                        it.writeString(birthDate)
                        it.writeString(sex)
                        // Nullable values are prefixed with a presence flag
                        if (age != null) {
                                // Age 15 is written as the ints 1 and 15, while a null age is
                                // written as the single int 0. The reader relies on this to decide
                                // whether a second int follows.
                                it.writeInt(1)
                                it.writeInt(age)
                        } else {
                                it.writeInt(0)
                        }
                        // With two groups this writes 2, then the two group records back to back.
                        // An empty list writes just 0.
                        it.writeInt(groups.size)
                        groups.forEach { item -> item.writeToParcel(it, 0) }
                        // classUnit is the only nullable nested object, so it gets the same 1/0
                        // flag as age, followed by its own record only when present.
                        if (classUnit != null) {
                                it.writeInt(1)
                                classUnit.writeToParcel(it, 0)
                        } else {
                                it.writeInt(0)
                        }
                        it.writeInt(lessonComments.size)
                        lessonComments.forEach { item -> item.writeToParcel(it, 0) }
                        // aeLessonComments is the only nullable list, so it carries both a flag
                        // and a count. A null list writes 0, while an empty list writes 1 then 0,
                        // and the reader keeps the two apart.
                        if (aeLessonComments != null) {
                                it.writeInt(1)
                                it.writeInt(aeLessonComments.size)
                                aeLessonComments.forEach { item -> item.writeToParcel(it, 0) }
                        } else {
                                it.writeInt(0)
                        }
                        // The three attendance lists are written one after another, each as its
                        // own count and items, and the reader expects them in this same order.
                        it.writeInt(attendances.size)
                        attendances.forEach { item -> item.writeToParcel(it, 0) }
                        it.writeInt(ecAttendances.size)
                        ecAttendances.forEach { item -> item.writeToParcel(it, 0) }
                        it.writeInt(aeAttendances.size)
                        aeAttendances.forEach { item -> item.writeToParcel(it, 0) }
                        it.writeInt(melbeVo.size)
                        melbeVo.forEach { item -> item.writeToParcel(it, 0) }
                        it.writeInt(mentors.size)
                        mentors.forEach { item -> item.writeToParcel(it, 0) }
                        it.writeInt(parents.size)
                        parents.forEach { item -> item.writeToParcel(it, 0) }
                }
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<StudentData> {
                        // Reads every field in the same order writeToParcel wrote it. A mismatch
                        // in any step shifts all the reads that follow it.
                        override fun createFromParcel(source: Parcel): StudentData {
                                val id = source.readInt()
                                val schoolId = source.readInt()
                                val userId = source.readInt()
                                // The !! turns a null name into an exception. The writer always
                                // supplies a non-null value here, so this holds for parcels
                                // produced by writeToParcel.
                                val userName = source.readString()!!
                                val shortName = source.readString()!!
                                val birthDate = source.readString()
                                val sex = source.readString()
                                // The flag is read first. For the bytes 1, 15 the result is 15,
                                // and for a lone 0 it is null and no second int is consumed.
                                val age = if (source.readInt() != 0) source.readInt() else null
                                val groupsCount = source.readInt()
                                // The list is sized to the count just read, so a count of 0 gives
                                // an empty list and the repeat adds nothing.
                                val groups = ArrayList<SchoolGroup>(groupsCount)
                                repeat(groupsCount) { groups.add(SchoolGroup.CREATOR.createFromParcel(source) as SchoolGroup) }
                                // Reads the flag, then a ClassUnit record only when the flag is
                                // not zero.
                                val classUnit = if (source.readInt() != 0) ClassUnit.CREATOR.createFromParcel(source) as ClassUnit else null
                                val lessonCommentsCount = source.readInt()
                                val lessonComments = ArrayList<LessonComments>(lessonCommentsCount)
                                repeat(lessonCommentsCount) { lessonComments.add(LessonComments.CREATOR.createFromParcel(source) as LessonComments) }
                                // The list stays null unless the flag is set, which keeps the null
                                // and empty cases distinct on the way back.
                                var aeLessonComments: ArrayList<LessonComments>? = null
                                if (source.readInt() != 0) {
                                        val aeLessonCommentsCount = source.readInt()
                                        val list = ArrayList<LessonComments>(aeLessonCommentsCount)
                                        repeat(aeLessonCommentsCount) { list.add(LessonComments.CREATOR.createFromParcel(source) as LessonComments) }
                                        aeLessonComments = list
                                }
                                val attendancesCount = source.readInt()
                                val attendances = ArrayList<Attendance>(attendancesCount)
                                // Attendance items come through the creator that parcelableCreator
                                // looks up for that type, and each call consumes one record that
                                // Attendance.writeToParcel wrote.
                                repeat(attendancesCount) { attendances.add(parcelableCreator<Attendance>().createFromParcel(source)) }
                                val ecAttendancesCount = source.readInt()
                                val ecAttendances = ArrayList<Attendance>(ecAttendancesCount)
                                repeat(ecAttendancesCount) { ecAttendances.add(parcelableCreator<Attendance>().createFromParcel(source)) }
                                val aeAttendancesCount = source.readInt()
                                val aeAttendances = ArrayList<Attendance>(aeAttendancesCount)
                                repeat(aeAttendancesCount) { aeAttendances.add(parcelableCreator<Attendance>().createFromParcel(source)) }
                                val melbeVoCount = source.readInt()
                                val melbeVo = ArrayList<FinalMark>(melbeVoCount)
                                repeat(melbeVoCount) { melbeVo.add(FinalMark.CREATOR.createFromParcel(source) as FinalMark) }
                                val mentorsCount = source.readInt()
                                val mentors = ArrayList<StudentMentor>(mentorsCount)
                                repeat(mentorsCount) { mentors.add(StudentMentor.CREATOR.createFromParcel(source) as StudentMentor) }
                                val parentsCount = source.readInt()
                                val parents = ArrayList<StudentParent>(parentsCount)
                                repeat(parentsCount) { parents.add(StudentParent.CREATOR.createFromParcel(source) as StudentParent) }
                                // The rebuilt lists are passed to the constructor as they are, in
                                // place of the ones that were written.
                                return StudentData(
                                        id = id,
                                        schoolId = schoolId,
                                        userId = userId,
                                        userName = userName,
                                        shortName = shortName,
                                        birthDate = birthDate,
                                        sex = sex,
                                        age = age,
                                        groups = groups,
                                        classUnit = classUnit,
                                        lessonComments = lessonComments,
                                        aeLessonComments = aeLessonComments,
                                        attendances = attendances,
                                        ecAttendances = ecAttendances,
                                        aeAttendances = aeAttendances,
                                        melbeVo = melbeVo,
                                        mentors = mentors,
                                        parents = parents
                                )
                        }

                        // Required by Parcelable.Creator: it returns an array of the requested
                        // size with every slot null.
                        override fun newArray(size: Int): Array<StudentData?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
