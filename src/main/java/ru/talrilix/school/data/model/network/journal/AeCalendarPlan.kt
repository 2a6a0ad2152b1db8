/*
 * Holds one calendar plan from the network, including its modules, owners and timestamps. Every
 * property is nullable, so a key that is absent or null simply becomes null, and each @Json name
 * maps a snake_case key to its property.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.diary.Module

@JsonClass(generateAdapter = true)
data class AeCalendarPlan (
    @Json(name = "ae_program_id")
    val aeProgramId: Int?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "id") val id: Int?,
    @Json(name = "modules") val modules: List<Module>?,
    @Json(name = "name") val name: String?,
    @Json(name = "owner_id") val ownerId: Int?,
    @Json(name = "owner_ids") val ownerIds: List<Int>?,
    @Json(name = "updated_at") val updatedAt: String?
)
