/*
 * Gives every event row holder an AttendanceEventBinder, so its views are refilled on each bind.
 */
package app.attendance

import ru.talrilix.school.data.model.ui.attendance.EventUIModel
import ru.talrilix.school.databinding.ItemAttendanceEventBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal object AttendanceEventAdapterSetup : (AdapterDelegateViewBindingViewHolder<EventUIModel, ItemAttendanceEventBinding>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<EventUIModel, ItemAttendanceEventBinding>) {
        // One binder per holder; it reads the holder's item at bind time.
        holder.bind(AttendanceEventBinder(holder))
    }
}
