/*
 * Describes a school building as received from the network, with each property bound to its
 * snake_case JSON key. Only address, id and name are non-nullable. The remaining fields, including
 * the list of education level ids, may be null or absent.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi builds the adapter from this class's constructor. That
 * adapter rejects input in which address, id or name is missing or null, while every other key may
 * be left out.
 */
@JsonClass(generateAdapter = true)
data class Building(
    @Json(name = "address")
    val address: String,
    @Json(name = "building")
    val building: String?,
    @Json(name = "capacity")
    val capacity: Int?,
    @Json(name = "city")
    val city: String?,
    @Json(name = "county")
    val county: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "district")
    val district: String?,
    @Json(name = "education_level_ids")
    val educationLevelIds: List<Int>?,
    @Json(name = "eo_address")
    val eoAddress: String?,
    @Json(name = "eu")
    val eu: String?,
    @Json(name = "floor_count")
    val floorCount: Int?,
    @Json(name = "id")
    val id: Int,
    @Json(name = "image")
    val image: String?,
    @Json(name = "name")
    val name: String,
    @Json(name = "number")
    val number: String?,
    @Json(name = "org_territory")
    val orgTerritory: Boolean?,
    @Json(name = "postal_index")
    val postalIndex: String?,
    @Json(name = "rooms_number")
    val roomsNumber: Int?,
    @Json(name = "school_id")
    val schoolId: Int?,
    @Json(name = "street")
    val street: String?,
    @Json(name = "type")
    val type: String?,
    @Json(name = "unom")
    val unom: Int?,
    @Json(name = "updated_at")
    val updatedAt: String?
)
