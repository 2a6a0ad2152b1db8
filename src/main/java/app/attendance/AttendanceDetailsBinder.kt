/*
 * Fills one attendance-details row with its ordinal, lesson name and time range, reading the item
 * and position from the holder on every bind.
 */
package app.attendance

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel
import ru.talrilix.school.databinding.ItemAttendanceDetailsBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.formatTime

internal class AttendanceDetailsBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<AttendanceDetailsUIModel, ItemAttendanceDetailsBinding>
) : (List<Any>) -> Unit {
    override fun invoke(list: List<Any>) {
        holder.binding.apply {
            // Numbering is one-based from the adapter position, so position 0 shows "1."; the
            // payload list is not used.
            tvAttendanceDetailsId.text = "${holder.adapterPosition + 1}."
            tvAttendanceDetailsLessonName.text = holder.item.lesson
            // Both times go through formatTime and are passed as the two arguments of the
            // lesson_time string resource.
            tvAttendanceDetailsTime.text =
                holder.context.getString(
                    R.string.lesson_time,
                    holder.item.startTime.formatTime(),
                    holder.item.endTime.formatTime()
                )
        }
    }
}
