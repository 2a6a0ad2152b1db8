package ru.talrilix.school.data.model.ui.teacher.homework

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * A homework the teacher has set for the lesson: the lesson date, when it was assigned, the day it
 * must be prepared for, its text and the lesson theme.
 */
data class TeacherHomeworkUIModel(
    override val id: Int,
    val homeworkId: Int,
    val date: Date,
    val assigned: Date,
    val prepared: Date,
    val description: String?,
    val lessonTheme: String?,
    val orgType: String?
) : Identifiable
