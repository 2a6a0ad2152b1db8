package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An attestation period of a school year: name and dates ("dd.MM.yyyy").
 */
@JsonClass(generateAdapter = true)
data class AttestationPeriod(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "begin_date") val beginDate: String? = null,
    @Json(name = "end_date") val endDate: String? = null
)
