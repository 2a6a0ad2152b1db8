/*
 * Describes one schedule of study periods that Gson decodes from snake_case JSON. Its scalar
 * fields are nullable and default to null, and the periods list defaults to empty when it is left
 * out of the constructor.
 */
package ru.talrilix.school.library.journal.grid.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.journal.core.model.PeriodFroScheduleDTO
import com.google.gson.annotations.SerializedName

/**
 * Keeps code shrinking from stripping or renaming this class, which Gson fills through reflection.
 */
@Keep
data class PeriodsScheduleDTO(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("school_id")
    val schoolId: Int? = null,
    @SerializedName("academic_year_id")
    val academicYearId: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("periods")
    val periods: List<PeriodFroScheduleDTO> = listOf(),
    @SerializedName("vacation_period_count")
    val vacationPeriodCount: Int? = null,
    @SerializedName("learning_period_count")
    val learningPeriodCount: Int? = null,
    @SerializedName("comment")
    val comment: String? = null
)
