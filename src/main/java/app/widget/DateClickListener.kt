/*
 * Click handler bound to one date: it selects that date on the timeline and refreshes, unless that
 * day is already selected.
 */
package app.widget

import android.view.View
import java.util.Date
import ru.talrilix.school.view.DateTimelineView
import app.auth.session.isSameDay

class DateClickListener(
        private val timeline: DateTimelineView,
        private val date: Date
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!isSameDay(date, timeline.selectedDate)) {
            timeline.selectDate(date)
            timeline.refresh()
        }
    }
}
