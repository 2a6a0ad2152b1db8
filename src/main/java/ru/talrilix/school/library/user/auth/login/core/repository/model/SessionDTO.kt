package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as b

/**
 * Only userId and authenticationToken lack defaults. Being Serializable, it also needs
 * ProfileDataDTO and SchoolDTO to serialize.
 */
@Keep
data class SessionDTO(
    @b("id") val userId: Long,
    @b("email") val email: String? = null,
    @b("profiles") val profiles: List<ProfileDataDTO>? = null,
    @b("first_name") val firstName: String? = null,
    @b("last_name") val lastName: String? = null,
    @b("middle_name") val middleName: String? = null,
    @b("phone_number") val phoneNumber: String? = null,
    @b("authentication_token") val authenticationToken: String,
    @b("password_change_required") val passwordChangeRequired: Boolean? = null,
    @b("email_ezd") val emailEzd: String? = null,
    @b("date_of_birth") val dateOfBirth: String? = null,
) : Serializable
