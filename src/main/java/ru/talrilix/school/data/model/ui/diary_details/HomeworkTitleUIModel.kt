package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable

/**
 * Header row of one homework or classwork on the lesson details screen: the teacher's task text,
 * the teacher's comment and whether the teacher attached files.
 */
data class HomeworkTitleUIModel(
    override val id: Int,
    val entryId: Int?,
    val homeworkId: Int?,
    val description: String,
    val homeworkComment: String?,
    val hasAttachments: Boolean,
    val orgType: String?
) : Identifiable
