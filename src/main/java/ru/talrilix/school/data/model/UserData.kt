/*
 * Holds one user record read from JSON, with a nested UserParams object and a list of role ids,
 * all six fields required.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserData(
    @Json(name = "id") val id: Int,
    @Json(name = "type") val type: String,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "agree_pers_data") val agreePersData: Boolean,
    @Json(name = "user") val user: UserParams,
    @Json(name = "roles") val roles: List<Int>
)
