/*
 * Holds the attendance screen state: loading, success, deletion and no-data flags, an optional
 * message, calendar days, the calendar period and optional reasons.
 */
package app.attendance

import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel
import ru.talrilix.school.data.model.ui.marks.PeriodUIModel

/**
 * isNoData starts true, so a fresh state reports no data until it is replaced.
 */
data class AttendanceViewState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val isDeleted: Boolean = false,
    val isNoData: Boolean = true,
    val childNoGroups: Boolean = false,
    val message: String? = null,
    val dateList: MutableList<CalendarDayUiModel> = mutableListOf(),
    val calendarPeriod: PeriodUIModel? = null,
    val reasonList: MutableList<AttendanceReasonModel>? = null
)
