/*
 * Holds a course module whose begin and end dates arrive as integer lists of year, month and day,
 * turns them into LocalDate on each read, and orders modules by end date.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import java.io.Serializable

@Keep
data class ModuleDTO(
    @SerializedName("id")       var id: Int?           = null,
    @SerializedName("name")     var name: String?      = null,
    @SerializedName("ordinal")  var ordinal: Int?      = null,
    @SerializedName("topics")   var topics: Any?       = null,
    @SerializedName("begin_date")   var beginDate: List<Int>?    = null,
    @SerializedName("end_date")     var endDate: List<Int>?      = null
) : Comparable<ModuleDTO>, Serializable {

    // модули без даты окончания идут после модулей с датой
    override fun compareTo(other: ModuleDTO): Int {
        // A module without an end date compares as 1 against one that has it, so it sorts after.
        // Two modules both missing it give 0.
        val endDate = dateFormatEndDate
        val otherEndDate = other.dateFormatEndDate
        return if (endDate == null) {
            if (otherEndDate == null) 0 else 1
        } else if (otherEndDate == null) -1 else endDate.compareTo(otherEndDate)
    }

    /**
     * Needs at least three list elements. Fewer throw IndexOutOfBoundsException, and out-of-range
     * values make LocalDate.of throw.
     */
    val dateFormatEndDate: LocalDate?
        get() = endDate?.let { LocalDate.of(it[0], it[1], it[2]) }

    val dateFormatBeginDate: LocalDate?
        get() = beginDate?.let { LocalDate.of(it[0], it[1], it[2]) }

    /**
     * Checks only that both lists exist, not their length or values, so true does not promise the
     * date getters succeed.
     */
    fun isValid(): Boolean = !(beginDate == null || endDate == null)

}
