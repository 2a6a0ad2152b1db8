/*
 * Gson model of session cookies mapping snake_case JSON keys to user id, profile id and token;
 * @Keep keeps it intact for reflection.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EposSessionCookiesDTO(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("profile_id") val profileId: Long,
    @SerializedName("auth_token") val authenticationToken: String
)
