package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * Only the field annotations control JSON mapping; when a key is absent, periods defaults to an
 * empty list.
 */
@Keep
class AttestationPeriodsScheduleDTO constructor(
  @field:b("id")
  val id: Long = -1,
  @field:b("created_at")
  val createdAt: String? = null,
  @field:b("updated_at")
  val updatedAt: String? = null,
  @field:b("deleted_at")
  val deletedAt: Any? = null,
  @field:b("name")
  val name: String? = null,
  @field:b("school_id")
  val schoolId: Int? = null,
  @field:b("academic_year_id")
  val academicYearId: Int? = null,
  @field:b("periods")
  val periods: List<PeriodForAttestationDTO> = emptyList()
)
