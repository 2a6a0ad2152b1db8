/*
 * Holds the display values of one material for the detail screen; every field is fixed except
 * rating, which can change after construction.
 */
package app.material.model

import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus

data class DetailedMaterialViewModel(
    val id: Long,
    val name: String,
    val description: String,
    val topic: String,
    val coverUrl: String,
    val fileUrl: String,
    var rating: Float,
    val userVotes: Int,
    val type: String,
    val contentType: String,
    val classes: String,
    val moderationStatus: MaterialModerationStatus?,
    val isNewComposer: Boolean
)
