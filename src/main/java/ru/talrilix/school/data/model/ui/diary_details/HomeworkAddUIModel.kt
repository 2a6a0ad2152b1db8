package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable

/**
 * The row that opens the answer editor. edit is true when an answer was already sent, so the
 * button edits it; needShowButton is cleared when the editor is open.
 */
data class HomeworkAddUIModel(
    override val id: Int,
    val entryId: Int,
    val homeworkId: Int?,
    val edit: Boolean,
    val orgType: String?,
    var needShowButton: Boolean = true
) : Identifiable
