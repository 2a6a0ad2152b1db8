/*
 * Wraps session cookies under a "cookies" JSON key; the secondary constructor builds them from a
 * SessionInfo, widening both ids with toLong.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import app.auth.session.SessionInfo
import com.google.gson.annotations.SerializedName

@Keep
data class EposSessionDTO(
    @SerializedName("cookies") val cookies: EposSessionCookiesDTO
) {

    constructor(data: SessionInfo) : this(
        EposSessionCookiesDTO(
            data.userId.toLong(),
            data.profileId.toLong(),
            data.token
        )
    )

}
