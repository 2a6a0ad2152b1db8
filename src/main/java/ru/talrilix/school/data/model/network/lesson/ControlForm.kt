/*
 * Holds one control form that is read from JSON through the @Json key names and can be sent
 * between Android components as a Parcelable. writeToParcel writes the fields one after another in
 * declaration order, and Creator.createFromParcel reads them back in exactly that order. Each
 * nullable field is preceded by a 1 or 0 flag that says whether a value follows. Adding, removing
 * or reordering a field must be mirrored in both methods at the same position; otherwise every
 * later read picks up the wrong bytes.
 */
package ru.talrilix.school.data.model.network.lesson

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.marks.GradeSystemType

@JsonClass(generateAdapter = true)
data class ControlForm(
        @Json(name = "id") val id: Int,
        @Json(name = "subject_id") val subjectId: Int?,
        @Json(name = "education_level_id") val educationLevelId: Int?,
        @Json(name = "name") val name: String,
        @Json(name = "short_name") val shortName: String,
        @Json(name = "deleted_at") val deletedAt: String?,
        @Json(name = "is_exam") val isExam: Boolean,
        @Json(name = "weight") val weight: Int?,
        @Json(name = "grade_system_id") val gradeSystemId: Int?,
        @Json(name = "grade_system") val gradeSystem: GradeSystemType?,
        @Json(name = "origin_control_form_id") val originControlFormId: Int?,
        @Json(name = "ae_subject_id") val aeSubjectId: Int?,
        @Json(name = "ae_program_ids") val aeProgramIds: List<Int>?,
        @Json(name = "field_form_relation") val fieldFormRelation: FieldFormRelation?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is written as a flag followed by the value, or as a lone 0 when absent.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // For example, subjectId = 5 writes 1 then 5, and a null subjectId writes only 0.
        if (subjectId != null) {
            dest.writeInt(1)
            dest.writeInt(subjectId)
        } else {
            dest.writeInt(0)
        }
        if (educationLevelId != null) {
            dest.writeInt(1)
            dest.writeInt(educationLevelId)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(shortName)
        // Parcel.writeString accepts null directly, so deletedAt needs no presence flag.
        dest.writeString(deletedAt)
        // The Boolean is stored as the int 1 or 0.
        dest.writeInt(if (isExam) 1 else 0)
        if (weight != null) {
            dest.writeInt(1)
            dest.writeInt(weight)
        } else {
            dest.writeInt(0)
        }
        if (gradeSystemId != null) {
            dest.writeInt(1)
            dest.writeInt(gradeSystemId)
        } else {
            dest.writeInt(0)
        }
        if (gradeSystem != null) {
            dest.writeInt(1)
            // After the flag, GradeSystemType writes its own layout, which GradeSystemType.CREATOR
            // must read back.
            gradeSystem.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (originControlFormId != null) {
            dest.writeInt(1)
            dest.writeInt(originControlFormId)
        } else {
            dest.writeInt(0)
        }
        if (aeSubjectId != null) {
            dest.writeInt(1)
            dest.writeInt(aeSubjectId)
        } else {
            dest.writeInt(0)
        }
        // The list is written as a flag, then its size, then each element. For example, [3, 7]
        // writes 1, 2, 3, 7, while an empty list writes 1, 0, which keeps it distinct from null.
        if (aeProgramIds != null) {
            dest.writeInt(1)
            dest.writeInt(aeProgramIds.size)
            val iterator = aeProgramIds.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next() as Int
                dest.writeInt(item)
            }
        } else {
            dest.writeInt(0)
        }
        // writeValue records a type tag along with the object, and readValue in the Creator relies
        // on that tag.
        dest.writeValue(fieldFormRelation)
    }

    internal class Creator : Parcelable.Creator<ControlForm> {
        override fun createFromParcel(parcel: Parcel): ControlForm {
            val id = parcel.readInt()
            // Reads the presence flag first and reads the value only when the flag is nonzero.
            val tmpSubjectId: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val subjectId = tmpSubjectId
            val tmpEducationLevelId: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val educationLevelId = tmpEducationLevelId
            // name and shortName are non-null properties, so they are always written as non-null
            // strings and the assertion holds for parcels written by writeToParcel.
            val name = parcel.readString()!!
            val shortName = parcel.readString()!!
            val deletedAt = parcel.readString()
            val isExam = parcel.readInt() != 0
            val tmpWeight: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val weight = tmpWeight
            val tmpGradeSystemId: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val gradeSystemId = tmpGradeSystemId
            val tmpGradeSystem: GradeSystemType?
            tmpGradeSystem = if (parcel.readInt() != 0) {
                GradeSystemType.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val gradeSystem = tmpGradeSystem
            val tmpOriginControlFormId: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val originControlFormId = tmpOriginControlFormId
            val tmpAeSubjectId: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val aeSubjectId = tmpAeSubjectId
            val tmpAeProgramIds: List<Int>?
            if (parcel.readInt() != 0) {
                // Reads the size that was written before the elements.
                val size = parcel.readInt()
                val _tmpAeProgramIds = ArrayList<Int>(size)
                var _i = size
                // Counts down from size and reads exactly size ints. A size of 0 leaves an empty
                // list, not null.
                while (_i-- != 0) {
                    _tmpAeProgramIds.add(parcel.readInt())
                }
                tmpAeProgramIds = _tmpAeProgramIds
            } else {
                tmpAeProgramIds = null
            }
            val aeProgramIds = tmpAeProgramIds
            // The class loader of FieldFormRelation is used to resolve the type recorded by
            // writeValue.
            val fieldFormRelation = parcel.readValue(FieldFormRelation::class.java.classLoader) as FieldFormRelation?
            return ControlForm(
                    id,
                    subjectId,
                    educationLevelId,
                    name,
                    shortName,
                    deletedAt,
                    isExam,
                    weight,
                    gradeSystemId,
                    gradeSystem,
                    originControlFormId,
                    aeSubjectId,
                    aeProgramIds,
                    fieldFormRelation
            )
        }

        /**
         * Used when a whole array of ControlForm is unparcelled. The slots start as null.
         */
        override fun newArray(size: Int): Array<ControlForm?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ControlForm> = Creator()
    }
}
