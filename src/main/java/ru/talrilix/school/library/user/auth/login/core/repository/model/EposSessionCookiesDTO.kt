package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class EposSessionCookiesDTO(
    @b("user_id") val userId: Long,
    @b("profile_id") val profileId: Long,
    @b("auth_token") val authenticationToken: String
)
