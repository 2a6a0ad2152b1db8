package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable

/**
 * The answer editor under a homework: the comment being typed and the buttons to attach, save and
 * delete.
 */
data class HomeworkBottomUIModel(
    override val id: Int,
    val entryId: Int,
    val homeworkId: Int?,
    var comment: String? = null
) : Identifiable
