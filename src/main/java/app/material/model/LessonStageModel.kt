/*
 * Describes one lesson stage: its id, optional title and content kind.
 */
package app.material.model

import app.lesson.modal.ContentTypes

data class LessonStageModel(
    val id: Int,
    val title: String?,
    val type: ContentTypes.ContentKind
)
