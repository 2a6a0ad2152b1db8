package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * A mark of the lesson with the teacher's comment on it.
 */
data class MarkCommentUiModel(
    override val id: Int,
    val comment: String,
    val mark: GradeUiModel
) : Identifiable
