/*
 * Inflates the attendance-details row layout without attaching it to the parent, then wraps the
 * view in its generated view binding for the delegate.
 */
package app.attendance

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemAttendanceDetailsBinding

internal object AttendanceDetailsBindingFactory : (LayoutInflater, ViewGroup) -> ItemAttendanceDetailsBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup) = ItemAttendanceDetailsBinding
        .bind(inflater.inflate(
            R.layout.item_attendance_details, parent, false))
}
