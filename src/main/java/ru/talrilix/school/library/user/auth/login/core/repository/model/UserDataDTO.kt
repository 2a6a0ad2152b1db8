/*
 * Gson model of a user record; each property is filled from the JSON key named in its
 * SerializedName, and Keep stops the shrinker from renaming or removing the class.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserDataDTO(
    @SerializedName("id")
    val id: Long = -1L,
    @SerializedName("date_of_birth")
    val dateOfBirth: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("email_ezd")
    val emailEzd: String?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("middle_name")
    val middleName: String?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("profiles")
    val profiles: List<ProfileDataDTO> = listOf()
)
