/*
 * Records one moderation step of a material: when, which status, the reject reason, and which
 * moderator made it.
 */
package app.material.model

import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus

data class MaterialModerationHistoryItemViewModel(
    val createdAt: String,
    val status: MaterialModerationStatus,
    val rejectReason: String,
    val moderatorName: String,
    val moderatorType: String
)
