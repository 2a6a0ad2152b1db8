/*
 * Request body pairing a profile id with a mobile token; Moshi writes them as profile_id and
 * mobile_token.
 */
package ru.talrilix.school.data.model.network.push.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TokenBody(
    @Json(name = "profile_id") val profileId : Int,
    @Json(name = "mobile_token") val mobileToken : String
)
