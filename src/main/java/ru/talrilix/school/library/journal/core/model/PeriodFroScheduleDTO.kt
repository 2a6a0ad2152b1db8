/*
 * Holds one schedule period as Gson reads it from JSON, with begin and end dates stored as
 * strings. The formatted getters parse those strings through parseDate on each read, and that
 * parsed begin date is the only key compareTo uses. Any null or unrecognised begin date therefore
 * makes sorting a list of these periods throw.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import org.threeten.bp.LocalDate

import java.io.Serializable
import java.util.regex.Pattern

import com.google.gson.annotations.SerializedName

@Keep
data class PeriodFroScheduleDTO (
    @field:SerializedName("id")                   val id : Int? = null,
    @field:SerializedName("name")                 val name : String? = null,
    @field:SerializedName("color")                val color : String? = null,
    @field:SerializedName("begin_date")           val beginDate : String? = null,
    @field:SerializedName("end_date")             val endDate : String? = null,
    @field:SerializedName("periods_schedule")     val periodsSchedule : Any? = null,
    @field:SerializedName("periods_schedule_id")  val periodsScheduleId : Int? = null,
    @field:SerializedName("is_vacation")          val isVacation : Boolean? = null
) : Serializable, Comparable<PeriodFroScheduleDTO> {

    /**
     * Accepts only whole-string day-first dotted dates or ISO dashed dates, for example
     * "01.11.2023" or "2023-11-01". A null or any other layout ends in IllegalArgumentException,
     * and impossible field values fail inside LocalDate.parse.
     */
    private fun parseDate(date: String?): LocalDate {
        // a date in format dd.MM.yyyy or yyyy-MM-dd
        val localDate: LocalDate = if (date != null) {
            if (Pattern.compile("\\d{2}.\\d{2}.\\d{4}").matcher(date).matches()) {
                LocalDate.parse(date, org.threeten.bp.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))
            } else if (Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(date).matches()) {
                LocalDate.parse(date, org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            } else {
                null
            }
        } else {
            null
        } ?: throw IllegalArgumentException("Unexpected date format $date")
        return localDate
    }

    /**
     * Each of the two getters parses its string again on every read and passes on any exception
     * from parseDate.
     */
    val formattedBeginDate get() = parseDate(beginDate)
    val formattedEndDate get() = parseDate(endDate)

    /**
     * isVacation and every other field are ignored here.
     */
    override fun compareTo(other: PeriodFroScheduleDTO) = formattedBeginDate.compareTo(other.formattedBeginDate)
}
