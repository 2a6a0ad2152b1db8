package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * No field has a default, so each must be passed, even as null. moderation_status stays an Int
 * rather than MaterialModerationStatus.
 */
@Keep
data class MaterialModerationHistoryItemDTO(
    @b("created_at") val createdAt: String?,
    @b("moderation_status") val moderationStatus: Int?,
    @b("name") val moderatorName: String?,
    @b("profile_id") val moderatorProfileId: Int?,
    @b("profile_type") val moderatorProfileType: String?,
    @b("reject_reason") val rejectReason: String?,
    @b("user_id") val moderatorUserId: Int?
)
