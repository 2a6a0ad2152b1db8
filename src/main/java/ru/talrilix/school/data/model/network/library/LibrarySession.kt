/*
 * Holds the library session parsed from JSON, where a nested cookies object carries numeric user
 * and profile ids and a string auth token.
 */
package ru.talrilix.school.data.model.network.library

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LibrarySession(
    @Json(name = "cookies") val cookies: Cookies
) {
    @JsonClass(generateAdapter = true)
    data class Cookies(
        @Json(name = "user_id") val userId: Long,
        @Json(name = "profile_id") val profileId: Long,
        @Json(name = "auth_token") val authenticationToken: String
    )
}
