/*
 * Records one moderation event of a material: its time, a numeric status, the moderator's identity
 * and any rejection reason, all read by Gson.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, since any key may be absent.
 */
@Keep
data class MaterialModerationHistoryItemDTO(
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("moderation_status") val moderationStatus: Int?,
    @SerializedName("name") val moderatorName: String?,
    @SerializedName("profile_id") val moderatorProfileId: Int?,
    @SerializedName("profile_type") val moderatorProfileType: String?,
    @SerializedName("reject_reason") val rejectReason: String?,
    @SerializedName("user_id") val moderatorUserId: Int?
)
