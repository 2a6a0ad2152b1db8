package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import t2.i.f.r.b

@Keep
data class EposSessionCookiesDTO(
    @b("user_id") val userId: Long,
    @b("profile_id") val profileId: Long,
    @b("auth_token") val authenticationToken: String
)
