/*
 * Describes one calendar day with event and holiday flags, an optional absence state, and optional
 * event and lesson lists.
 */
package ru.talrilix.school.data.model.ui.attendance

import app.lesson.types.CompletionState

import java.time.LocalDate

import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel

/**
 * Only the date is required, so a plain day can be built from it alone.
 */
data class CalendarDayUiModel(
    val date: LocalDate,
    val hasEvent: Boolean = false,
    val isHoliday: Boolean = false,
    val absenceType: CompletionState? = null,
    val absenceCreatedByParent: Boolean = false,
    val events: List<EventUIModel>? = null,
    val subjects: List<AttendanceDetailsUIModel>? = null
)
