/*
 * Gives every attendance-details row holder a binder, so the row's fields are filled each time the
 * adapter delegate binds an item.
 */
package app.attendance

import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel
import ru.talrilix.school.databinding.ItemAttendanceDetailsBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal object AttendanceDetailsAdapterSetup : (AdapterDelegateViewBindingViewHolder<AttendanceDetailsUIModel, ItemAttendanceDetailsBinding>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<AttendanceDetailsUIModel, ItemAttendanceDetailsBinding>) {
        // One binder is created per holder and keeps that holder, so each later bind reads the
        // holder's current item.
        holder.bind(AttendanceDetailsBinder(holder))
    }
}
