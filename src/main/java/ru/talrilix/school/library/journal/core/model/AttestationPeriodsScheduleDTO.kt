/*
 * Describes a named schedule of attestation periods tied to a school and an academic year, as
 * mapped by Gson. The id defaults to -1 and periods to an empty list. It is a plain class rather
 * than a data class, so it compares by identity.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AttestationPeriodsScheduleDTO constructor(
  @field:SerializedName("id")
  val id: Long = -1,
  @field:SerializedName("created_at")
  val createdAt: String? = null,
  @field:SerializedName("updated_at")
  val updatedAt: String? = null,
  @field:SerializedName("deleted_at")
  val deletedAt: Any? = null,
  @field:SerializedName("name")
  val name: String? = null,
  @field:SerializedName("school_id")
  val schoolId: Int? = null,
  @field:SerializedName("academic_year_id")
  val academicYearId: Int? = null,
  @field:SerializedName("periods")
  val periods: List<PeriodForAttestationDTO> = emptyList()
)
