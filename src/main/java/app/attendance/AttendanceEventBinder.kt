package app.attendance

import androidx.core.text.parseAsHtml
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance.EventUIModel
import ru.talrilix.school.databinding.ItemAttendanceEventBinding
import t2.k.a.e.a
import v0.a.a.a.v0.m.n1.c

private class AttendanceEventBinder(
    private val holder: a<EventUIModel, ItemAttendanceEventBinding>
) : (List<Any>) -> Unit {
    override fun invoke(list: List<Any>) {
        // Start and end dates are formatted alike into the time_period string.
        holder.E.tvAttendanceEventTime.text = holder.C.getString(
            R.string.time_period,
            c.d2(holder.A().startDate),
            c.d2(holder.A().endDate)
        )
        holder.E.tvAttendanceEventTypeName.text = holder.A().title
        // A null description becomes empty text. After HTML parsing, a run of three newlines
        // collapses to one to shrink paragraph gaps.
        holder.E.tvAttendanceEventName.text = (holder.A().description ?: "")
            .parseAsHtml()
            .toString()
            .replace("\n\n\n", "\n")
    }
}
