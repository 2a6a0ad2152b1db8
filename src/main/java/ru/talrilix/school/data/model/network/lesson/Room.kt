/*
 * Describes a room as received from the network: its building, floor, capacity, type, flags and
 * linked subject, teacher and education-level ids. Moshi converts it through a generated adapter.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Room(
    @Json(name = "building_id") val buildingId: Int?,
    @Json(name = "capacity") val capacity: Int?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "education_level_ids") val educationLevelIds: List<Int>?,
    @Json(name = "floor") val floor: Int?,
    @Json(name = "id") val id: Int?,
    @Json(name = "is_administrative") val isAdministrative: Boolean?,
    @Json(name = "is_ae_education") val isAeEducation: Boolean?,
    @Json(name = "is_subsidiary") val isSubsidiary: Boolean?,
    @Json(name = "name") val name: String?,
    @Json(name = "number") val number: String?,
    @Json(name = "responsible_id") val responsibleId: Int?,
    @Json(name = "room_type_id") val roomTypeId: Int?,
    @Json(name = "subject_ids") val subjectIds: List<Int>?,
    @Json(name = "teacherIds") val teacherIds: List<Int>?,
    @Json(name = "updated_at") val updatedAt: String?
)
