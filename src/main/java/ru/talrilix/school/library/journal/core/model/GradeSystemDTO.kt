/*
 * Describes a grading scale as Gson reads it: an id, nmax, a name, and a type string that matches
 * the companion constants. NO_MARK, NOT_ATTESTED and ACADEMIC_DEBT are the values
 * FinalMarkDTO.getActualGradeSystemType returns in place of the scale type when a mark's flags are
 * set.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class GradeSystemDTO constructor(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("nmax") var nmax: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: String? = null
) : Serializable {

    companion object {
        const val NSCALE = "nscale"
        const val DECIMAL = "decimal"
        const val APPROVE = "approve"
        const val CRITERIAL = "criterial"
        const val HUNDRED = "hundred"
        const val FIVE = "five"
        const val ABC = "abc"

        const val NO_MARK = "no_mark"
        const val NOT_ATTESTED = "not_attested"
        const val ACADEMIC_DEBT = "debt"

        @JvmField
        val SPECIAL_TYPES = arrayOf(NO_MARK, ACADEMIC_DEBT, NOT_ATTESTED)
    }

    /**
     * The name is used as the display text, and a missing name shows as an empty string.
     */
    override fun toString(): String {
        return name ?: ""
    }

    /**
     * Every field takes part, so two scales with the same id but a different name are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradeSystemDTO) return false
        return id == other.id &&
            nmax == other.nmax &&
            name == other.name &&
            type == other.type
    }

    override fun hashCode(): Int {
        // Null fields add 0, which keeps the result consistent with equals.
        var result = id ?: 0
        result = 31 * result + (nmax ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
