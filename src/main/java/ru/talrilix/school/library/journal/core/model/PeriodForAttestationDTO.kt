/*
 * Holds one attestation period as Gson reads it from JSON, with its dates kept as raw strings. The
 * date getters turn those strings into LocalDate on every access through parseDate. compareTo
 * orders periods by begin date, so sorting needs each begin date to be present and in a known
 * format.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import org.threeten.bp.LocalDate

import java.io.Serializable
import java.util.regex.Pattern

import com.google.gson.annotations.SerializedName

@Keep
data class PeriodForAttestationDTO (
    @field:SerializedName("id")                              val id : Int? = null,
    @field:SerializedName("created_at")                      val createdAt : String? = null,
    @field:SerializedName("updated_at")                      val updatedAt : String? = null,
    @field:SerializedName("deleted_at")                      val deletedAt : Any? = null,
    @field:SerializedName("name")                            val name : String? = null,
    @field:SerializedName("begin_date")                      val beginDate : String? = null,
    @field:SerializedName("end_date")                        val endDate : String? = null,
    @field:SerializedName("attestation_periods_schedule_id") val attestationPeriodsScheduleId : Int? = null
) : Serializable, Comparable<PeriodForAttestationDTO> {

    /**
     * Picks the formatter by which pattern the whole string matches: "05.09.2023" takes the
     * dd.MM.yyyy branch and "2023-09-05" takes the yyyy-MM-dd branch. Null or any other shape
     * becomes null and then throws IllegalArgumentException. A string that matches but has an
     * out-of-range value, such as month 13, throws from LocalDate.parse instead.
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
     * Nothing is cached, so each read parses again and throws when beginDate is null or
     * unreadable.
     */
    val formattedBeginDate get() = parseDate(beginDate)
    val formattedEndDate get() = parseDate(endDate)

    /**
     * Orders by begin date only, so two periods that start on the same day compare as 0 even when
     * equals says they differ.
     */
    override fun compareTo(o: PeriodForAttestationDTO) = formattedBeginDate.compareTo(o.formattedBeginDate)
}
