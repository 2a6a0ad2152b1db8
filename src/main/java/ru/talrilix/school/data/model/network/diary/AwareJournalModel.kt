/*
 * Moshi data class that maps seven snake_case JSON keys to nullable properties. Only id, createdAt
 * and updatedAt have defaults, which its generated adapter must apply when those keys are absent.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AwareJournalModel(

    @Json(name = "id") val id: Int? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "parent_profile_id") val parentProfileId: Int?,
    @Json(name = "student_profile_id") val studentProfileId: Int?,
    @Json(name = "date") val date: String?,
    @Json(name = "week") val week: String?

)
