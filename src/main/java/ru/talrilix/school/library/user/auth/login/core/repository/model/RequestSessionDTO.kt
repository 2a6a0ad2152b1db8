package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * Both hash fields are always required; none has a default.
 */
@Keep
data class RequestSessionDTO(
    @b("login") val login: String,
    @b("password_hash") val passwordHash: String,
    @b("password_hash2") val passwordHash2: String
)
