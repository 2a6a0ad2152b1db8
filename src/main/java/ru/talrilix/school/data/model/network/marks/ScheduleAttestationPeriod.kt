/*
 * Maps an attestation schedule object from snake_case JSON keys to fields that are nullable and
 * default to null. The exception is periods, which is non-null and becomes an empty list when the
 * key is missing.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleAttestationPeriod(
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "created_at")
    val createdAt: String? = null,
    @Json(name = "updated_at")
    val updatedAt: String? = null,
    @Json(name = "school_id")
    val schoolId: Int? = null,
    @Json(name = "academic_year_id")
    val academicYearId: Int? = null,
    @Json(name = "periods")
    val periods: List<AttestationPeriod> = listOf()
)
