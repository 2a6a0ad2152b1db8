/*
 * One attendance record for a date; absence reason, subject, ids and lesson link default to null.
 */
package ru.talrilix.school.data.model.ui.attendance

import java.util.Date

data class AttendanceUIModel(
    val date: Date,
    val absenceReasonId: Int? = null,
    val subjectId: Int? = null,
    val id: Int? = null,
    val scheduleLessonId: Int? = null,
)
