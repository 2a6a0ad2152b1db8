/*
 * Finds the calendar day for a date in the view model's current date list; with several matches
 * the last wins, and no match gives null.
 */
package app.attendance

import java.time.LocalDate
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel

internal class DayDataFinder(private val viewModel: AttendanceViewModel) : (LocalDate) -> CalendarDayUiModel? {
    override fun invoke(date: LocalDate) = viewModel.state.dateList.findLast {
        it.date == date
    }
}
