package ru.talrilix.school.library.journal.grid.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.journal.core.model.PeriodFroScheduleDTO
import com.google.gson.annotations.SerializedName as b

/**
 * Kept from shrinking so the serialized field names in the annotations stay usable; every field
 * may be absent, with periods defaulting to an empty list rather than null.
 */
@Keep
data class PeriodsScheduleDTO(
    @b("id")
    val id: Int? = null,
    @b("school_id")
    val schoolId: Int? = null,
    @b("academic_year_id")
    val academicYearId: Int? = null,
    @b("name")
    val name: String? = null,
    @b("periods")
    val periods: List<PeriodFroScheduleDTO> = listOf(),
    @b("vacation_period_count")
    val vacationPeriodCount: Int? = null,
    @b("learning_period_count")
    val learningPeriodCount: Int? = null,
    @b("comment")
    val comment: String? = null
)
