package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable

/**
 * The pupil's own answer to a homework: the comment text sent with it.
 */
data class HomeworkBuildUIModel(
    override val id: Int,
    val entryId: Int,
    val homeworkId: Int?,
    val comment: String?,
    val orgType: String?
) : Identifiable
