package ru.talrilix.school.data.model.ui.teacher.homework

import app.ui.adapter.Identifiable

/**
 * The footer of a homework the teacher has set: the comment, whether the homework is required and
 * marked, and the form values used when the teacher edits it.
 */
data class TeacherHomeworkBottomUIModel(
    override val id: Int,
    val homeworkId: Int,
    val comment: String?,
    val required: Boolean?,
    val markRequired: Boolean,
    val editModel: TeacherHomeworkEditUIModel
) : Identifiable
