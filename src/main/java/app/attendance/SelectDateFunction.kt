package app.attendance

import android.view.View
import java.time.LocalDate

internal class SelectDateFunction(private val fragment: AttendanceFragment) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        val dates = fragment.selectedDates
        // If selected date already selected
        if (date in dates) {
            // If notification isn't visible or more than two days selected
            if (fragment.binding.dayNotificationView.container.visibility != View.VISIBLE
                || dates.size > 2) {
                // Remove selection
                dates.remove(date)
            }
        } else {
            // Add selection
            dates.add(date)
        }
        fragment.binding.apply {
            // If calendar has adapter
            if (calendarView.adapter != null) {
                calendarView.notifyCalendarChanged()
            }
            buttonSelectionContinue.isEnabled = dates.isNotEmpty()
        }
    }
}
