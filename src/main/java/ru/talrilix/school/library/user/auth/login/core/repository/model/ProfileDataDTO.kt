/*
 * Serializable Gson model of one user profile: id, type, agreement flag and school, with the id
 * defaulting to -1 when built without one.
 */
package ru.talrilix.school.library.user.auth.login.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import ru.talrilix.school.library.mvp.models.SchoolDTO
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileDataDTO(
    @SerializedName("id") val profileId: Long = -1,
    @SerializedName("type") val type: String?,
    @SerializedName("agreement_accepted") val agreementAccepted: Boolean?,
    @SerializedName("school") val school: SchoolDTO?
) : Serializable
