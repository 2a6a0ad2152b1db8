/*
 * Inflates the event row layout without attaching it to the parent and wraps the view in its
 * generated view binding.
 */
package app.attendance

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemAttendanceEventBinding

internal object AttendanceEventBindingFactory : (LayoutInflater, ViewGroup) -> ItemAttendanceEventBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup) = ItemAttendanceEventBinding
        .bind(inflater.inflate(
            R.layout.item_attendance_event, parent, false))
}
