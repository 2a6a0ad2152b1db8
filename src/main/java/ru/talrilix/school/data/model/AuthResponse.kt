/*
 * Holds an authentication reply: a required redirect, an optional mobile token and required cookie
 * data.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "redirect") val redirect: String,
    @Json(name = "mobile_token") val mobileToken: String?,
    @Json(name = "cookies") val cookies: CookieData,
)
