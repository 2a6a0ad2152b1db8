/*
 * Serializable Gson model of a signed-in user: id, contact and name fields, profiles, token and
 * flags under snake_case JSON keys. Only userId and authenticationToken have no default, so Kotlin
 * callers must pass both, while every other field may be null.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class SessionDTO(
    @SerializedName("id") val userId: Long,
    @SerializedName("email") val email: String? = null,
    @SerializedName("profiles") val profiles: List<ProfileDataDTO>? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("middle_name") val middleName: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("authentication_token") val authenticationToken: String,
    @SerializedName("password_change_required") val passwordChangeRequired: Boolean? = null,
    @SerializedName("email_ezd") val emailEzd: String? = null,
    @SerializedName("date_of_birth") val dateOfBirth: String? = null,
) : Serializable
