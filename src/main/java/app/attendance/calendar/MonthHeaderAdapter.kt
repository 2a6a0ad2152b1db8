/*
 * Binds the calendar library's month header views: create wraps each header view in a container
 * that holds its view binding, and bind fills that container with the Russian month name and the
 * year.
 */
package app.attendance.calendar

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import ru.talrilix.school.databinding.FragmentAttendanceCalendarMonthBinding
import java.time.format.TextStyle
import java.util.Locale

/**
 * Writes the month name and year above each month of the attendance calendar, e.g. "Сентябрь 2024".
 */
class MonthHeaderAdapter : MonthHeaderFooterBinder<MonthHeaderAdapter.MonthContainer> {

    class MonthContainer(view: View) : ViewContainer(view) {
        val binding: FragmentAttendanceCalendarMonthBinding = FragmentAttendanceCalendarMonthBinding.bind(view)
    }

    override fun create(view: View): MonthContainer = MonthContainer(view)

    override fun bind(container: MonthContainer, month: CalendarMonth) {
        val locale = Locale.forLanguageTag("ru")
        // FULL_STANDALONE gives the form of the name used on its own, and replaceFirstChar
        // capitalises it, since Russian month names come in lower case.
        val name = month.yearMonth.month.getDisplayName(TextStyle.FULL_STANDALONE, locale)
            .replaceFirstChar { it.titlecase(locale) }
        container.binding.textViewHeader.text = "$name ${month.year}"
    }
}
