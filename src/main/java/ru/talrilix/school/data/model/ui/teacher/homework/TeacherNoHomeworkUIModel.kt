/*
 * Marks a lesson date that has no homework, for an adapter list.
 */
package ru.talrilix.school.data.model.ui.teacher.homework

import app.ui.adapter.Identifiable
import java.util.Date

private const val TAG = "STUDENT_HOMEWORK"

data class TeacherNoHomeworkUIModel(
    val date: Date,
    val lessonTheme: String? = null,
    val orgType: String
) : Identifiable {
    /**
     * The id is constant, so every instance reports "STUDENT_HOMEWORK".
     */
    override val id: String
        get() = TAG
}
