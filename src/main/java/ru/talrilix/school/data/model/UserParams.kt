/*
 * Holds a user's three name parts, each optional and left null when absent.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserParams(
    @Json(name = "last_name") val lastName: String?,
    @Json(name = "middle_name") val middleName: String?,
    @Json(name = "first_name") val firstName: String?
)
