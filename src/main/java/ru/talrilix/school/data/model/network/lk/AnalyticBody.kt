/*
 * Request body with an optional auth token, profile id and student profile id, each defaulting to
 * null when omitted.
 */
package ru.talrilix.school.data.model.network.lk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyticBody(
        @Json(name = "auth_token") val authToken: String? = null,
        @Json(name = "profile_id") val profileId: Int? = null,
        @Json(name = "student_profile_id") val studentProfileId: Int? = null
)
