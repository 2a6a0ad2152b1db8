/*
 * Holds one final-mark record read from JSON and lets it be passed between Android components
 * through a Parcel. Moshi builds the JSON adapter from the constructor, binding each property to a
 * snake_case key. writeToParcel and Creator.createFromParcel form a pair: the writer emits fields
 * in constructor order, and the reader consumes them in that same order to rebuild the object by
 * position. Any field that is added, removed or reordered must change on both sides in the same
 * way, or every later value is read from the wrong slot.
 */
package ru.talrilix.school.data.model.network.marks

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi code generation creates the adapter at build time. Every property is nullable with a
 * default, so a key missing from the JSON keeps that default: null, or false for the Boolean
 * flags.
 */
@JsonClass(generateAdapter = true)
data class FinalMark(
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "created_at")
    val createdAt: String? = null,
    @Json(name = "updated_at")
    val updatedAt: String? = null,
    @Json(name = "value")
    val value: Double? = null,
    @Json(name = "grade_system_type")
    val gradeSystemType: String? = null,
    @Json(name = "academic_year_id")
    val academicYearId: Int? = null,
    @Json(name = "period_id")
    val periodId: Int? = null,
    @Json(name = "attestation_period_id")
    val attestationPeriodId: Int? = null,
    @Json(name = "is_year_mark")
    val isYearMark: Boolean? = false,
    @Json(name = "mark_type")
    val markType: String? = null,
    @Json(name = "year_mark")
    val yearMark: Boolean? = false,
    @Json(name = "is_good_reason")
    val isGoodReason: Boolean? = false,
    @Json(name = "attested")
    val attested: Boolean? = false,
    @Json(name = "academic_debt")
    val academicDebt: Boolean? = false,
    @Json(name = "no_mark")
    val noMark: Boolean? = false,
    @Json(name = "subject_id")
    val subjectId: Int? = null,
    @Json(name = "ae_group_id")
    val aeGroupId: Int? = null,
    @Json(name = "ae_module_id")
    val aeModuleId: Int? = null,
    @Json(name = "ae_period_id")
    val aePeriodId: Int? = null,
    @Json(name = "ae_attestation_period_id")
    val aeAttestationPeriodId: Int? = null,
    @Json(name = "student_profile_id")
    val studentProfileId: Int? = null
) : Parcelable {
    // Returns 0 because no field holds a file descriptor.
    override fun describeContents() = 0

    // Each nullable number or flag is written as a presence int, followed by the value only when
    // the field is set. A null therefore takes one int and a set value takes two. Strings go
    // straight through writeString, which carries null by itself.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, id = 5 writes 1 and then 5, while id = null writes only 0.
        if (id == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(id) }
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
        // The Double uses the same presence marker, followed by writeDouble.
        if (value == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(value) }
        dest.writeString(gradeSystemType)
        if (academicYearId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(academicYearId) }
        if (periodId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(periodId) }
        if (attestationPeriodId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(attestationPeriodId) }
        // Booleans become ints after the marker: true writes 1,1, false writes 1,0 and null writes
        // 0, which keeps all three states distinct.
        if (isYearMark == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (isYearMark) 1 else 0) }
        dest.writeString(markType)
        if (yearMark == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (yearMark) 1 else 0) }
        if (isGoodReason == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (isGoodReason) 1 else 0) }
        if (attested == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (attested) 1 else 0) }
        if (academicDebt == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (academicDebt) 1 else 0) }
        if (noMark == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (noMark) 1 else 0) }
        if (subjectId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(subjectId) }
        if (aeGroupId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(aeGroupId) }
        if (aeModuleId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(aeModuleId) }
        if (aePeriodId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(aePeriodId) }
        if (aeAttestationPeriodId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(aeAttestationPeriodId) }
        if (studentProfileId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(studentProfileId) }
    }

    // Reads the fields back with the mirror rules: a nonzero marker means the next int or double
    // is the value, and a flag is true when its stored int is nonzero.
    class Creator : Parcelable.Creator<FinalMark> {
        /**
         * The arguments are positional, so their order must match both the constructor and
         * writeToParcel; a single slip shifts every later read.
         */
        override fun createFromParcel(source: Parcel) = FinalMark(
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readString(),
            source.readString(),
            source.readInt().let { if (it != 0) source.readDouble() else null },
            source.readString(),
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readString(),
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null },
            source.readInt().let { if (it != 0) source.readInt() else null }
        )

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<FinalMark>(size)
    }

    // Android looks up the static CREATOR field when unparcelling. @JvmField exposes it as a plain
    // static field rather than through a companion getter.
    companion object { @JvmField val CREATOR: Parcelable.Creator<FinalMark> = Creator() }
}
