/*
 * Holds one control form as read from JSON through the Gson field names, and passes it between
 * Android components through a hand-written Parcelable, or through Java serialization. The order
 * of writes in writeToParcel must match the order of reads in ParcelCreator field by field.
 * Equality and hashing cover all twelve constructor fields. The companion object supplies a lazily
 * built stub entry and an identity test for it.
 */
package ru.talrilix.school.library.journal.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.session.init.AppComponentHolder
import java.io.Serializable
import ru.talrilix.school.R
import com.google.gson.annotations.SerializedName

@Keep
data class ControlFormDTO(
    @field:SerializedName("id") val id: Long = -1L,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("short_name") val shortName: String? = null,
    @field:SerializedName("education_level_id") val educationLevelId: Int? = null,
    @field:SerializedName("origin_control_form_id") val originControlFormId: Int? = null,
    @field:SerializedName("school_id") val schoolId: Int? = null,
    @field:SerializedName("is_exam") val isExam: Boolean = false,
    @field:SerializedName("grade_system_id") val gradeSystemId: Long = -1L,
    @field:SerializedName("grade_system") val gradeSystem: GradeSystemDTO? = null,
    @field:SerializedName("weight") val weight: Int = 0,
    @field:SerializedName("deleted_at") val deletedAt: String? = null,
    @field:SerializedName("subject_id") val subjectId: Int? = null
) : Parcelable, Serializable {

    /**
     * A null gradeSystem or a null type makes the left side null, and null == true is false, so
     * the result is true only for a known type other than "criterial".
     */
    fun hasValidGradeSystemType(): Boolean =
        gradeSystem?.type?.let { type -> type != "criterial" } == true

    /**
     * String conversion shows only the name, not the full data-class dump.
     */
    override fun toString() = name

    /**
     * Compares by value, so a separately built form with the stub's fields equals the stub, even
     * though isNullOrStub would not treat it as one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ControlFormDTO) return false
        return id == other.id
            && name == other.name
            && shortName == other.shortName
            && educationLevelId == other.educationLevelId
            && originControlFormId == other.originControlFormId
            && schoolId == other.schoolId
            && isExam == other.isExam
            && gradeSystemId == other.gradeSystemId
            && gradeSystem == other.gradeSystem
            && weight == other.weight
            && deletedAt == other.deletedAt
            && subjectId == other.subjectId
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, and a null adds 0. Equal objects
     * therefore always hash the same.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (shortName?.hashCode() ?: 0)
        result = 31 * result + (educationLevelId?.hashCode() ?: 0)
        result = 31 * result + (originControlFormId?.hashCode() ?: 0)
        result = 31 * result + (schoolId?.hashCode() ?: 0)
        result = 31 * result + (if (isExam) 1 else 0)
        result = 31 * result + gradeSystemId.hashCode()
        result = 31 * result + (gradeSystem?.hashCode() ?: 0)
        result = 31 * result + weight
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + (subjectId ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable ints are written as a presence flag followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With educationLevelId = 5, the parcel gets 1 then 5. With null it gets only 0, so the
        // reader must not read a value after a 0 flag.
        parcel.apply {
            writeLong(id)
            writeString(name)
            writeString(shortName)
            if (educationLevelId != null) {
                writeInt(1)
                writeInt(educationLevelId)
            } else {
                writeInt(0)
            }
            if (originControlFormId != null) {
                writeInt(1)
                writeInt(originControlFormId)
            } else {
                writeInt(0)
            }
            if (schoolId != null) {
                writeInt(1)
                writeInt(schoolId)
            } else {
                writeInt(0)
            }
            writeInt(if (isExam) 1 else 0)
            writeLong(gradeSystemId)
            // A null gradeSystem is allowed here and is read back as null.
            writeSerializable(gradeSystem)
            writeInt(weight)
            writeString(deletedAt)
            if (subjectId != null) {
                writeInt(1)
                writeInt(subjectId)
            } else {
                writeInt(0)
            }
        }
    }

    class ParcelCreator : Parcelable.Creator<ControlFormDTO> {
        /**
         * Each read follows the same order as the writes. A zero flag skips the value read, so the
         * next readInt is the following field's flag.
         */
        override fun createFromParcel(parcel: Parcel): ControlFormDTO {
            return ControlFormDTO(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readSerializable() as GradeSystemDTO?,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ControlFormDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        // Placeholder entry used when no control form is selected.
        val stub: ControlFormDTO by lazy {
            ControlFormDTO(
                name = AppComponentHolder.application().getString(R.string.journal_select_mark_for)
            )
        }

        /**
         * Checks identity, so a stub that has gone through a parcel comes back as a new instance
         * and no longer matches.
         */
        fun isNullOrStub(controlForm: ControlFormDTO?) = controlForm == null || controlForm === stub

        @JvmField
        val CREATOR = ParcelCreator()
    }
}
