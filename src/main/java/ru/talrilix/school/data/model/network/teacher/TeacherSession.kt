/*
 * Holds the session token read from the auth_token JSON key.
 */
package ru.talrilix.school.data.model.network.teacher

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherSession(
    @Json(name = "auth_token")
    val authToken: String
)
