/*
 * Sets the timeline's date to the picked year, month and day, keeping the current time of day from
 * Calendar.getInstance().
 */
package app.widget

import android.widget.DatePicker
import java.util.Calendar
import ru.talrilix.school.view.DateTimelineView

class DatePickedHandler(
        private val timeline: DateTimelineView
) : (DatePicker, Int, Int, Int) -> Unit {
    override fun invoke(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        timeline.date = Calendar.getInstance()
                .apply { set(year, month, day) }
                .time
    }
}
