/*
 * Fills an attendance event row with its formatted time period, its title and its description as
 * plain text.
 */
package app.attendance

import androidx.core.text.parseAsHtml
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance.EventUIModel
import ru.talrilix.school.databinding.ItemAttendanceEventBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.formatTime

internal class AttendanceEventBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<EventUIModel, ItemAttendanceEventBinding>
) : (List<Any>) -> Unit {
    override fun invoke(list: List<Any>) {
        // Start and end dates are formatted with formatTime and passed to the time_period string
        // resource.
        holder.binding.eventTime.text = holder.context.getString(
            R.string.time_period,
            holder.item.startDate.formatTime(),
            holder.item.endDate.formatTime()
        )
        holder.binding.eventTypeName.text = holder.item.title
        // A null description becomes empty; the HTML is parsed to plain text, then each
        // non-overlapping triple newline becomes one, so four newlines end up as two.
        holder.binding.eventName.text = (holder.item.description ?: "")
            .parseAsHtml()
            .toString()
            .replace("\n\n\n", "\n")
    }
}
