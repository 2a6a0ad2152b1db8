/*
 * Pairs a date with that day's schedule items; ordering uses the date alone.
 */
package app.calendar.days.model

import org.threeten.bp.LocalDate
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

data class CalendarDayItem(
        val date: LocalDate,
        val scheduleItems:List<ScheduleItemDTO>
) : Comparable<CalendarDayItem>
{
    /**
     * Ignores scheduleItems, so compareTo can return 0 for items that equals reports as different.
     */
    override fun compareTo(other:CalendarDayItem): Int = when
    {
        date.isAfter(other.date) -> 1
        date.isBefore(other.date) -> -1
        else -> 0
    }
}
