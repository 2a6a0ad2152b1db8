package ru.talrilix.school.data.model.ui.teacher.homework

import app.ui.adapter.Identifiable

/**
 * A pupil of the group in the teacher's homework form; checked pupils get the homework.
 */
data class HomeworkStudentUIModel(
    override val id: Int,
    val name: String,
    var isChecked: Boolean = true
) : Identifiable
