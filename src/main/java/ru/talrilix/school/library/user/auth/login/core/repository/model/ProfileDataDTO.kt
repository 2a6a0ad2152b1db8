package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import ru.talrilix.school.library.mvp.models.SchoolDTO
import com.google.gson.annotations.SerializedName as b

@Keep
data class ProfileDataDTO(
    @b("id") val profileId: Long = -1,
    @b("type") val type: String?,
    @b("agreement_accepted") val agreementAccepted: Boolean?,
    @b("school") val school: SchoolDTO?
) : Serializable
