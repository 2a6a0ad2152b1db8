/*
 * Gson request body carrying a login plus two password hash fields under their snake_case JSON
 * keys.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestSessionDTO(
    @SerializedName("login") val login: String,
    @SerializedName("password_hash") val passwordHash: String,
    @SerializedName("password_hash2") val passwordHash2: String
)
