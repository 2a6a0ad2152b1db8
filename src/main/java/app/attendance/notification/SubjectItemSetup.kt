package app.attendance.notification

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.databinding.ItemNotificationSubjectBinding

/**
 * Sets up one lesson row of the day's notice screen; every tick of a row calls onItemClick, which
 * lets the screen re-check whether it can be saved.
 */
class SubjectItemSetup(private val onChanged: () -> Unit) :
    (AdapterDelegateViewBindingViewHolder<NotificationBySubjectUiModel, ItemNotificationSubjectBinding>) -> Unit {

    fun onItemClick() = onChanged()

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<NotificationBySubjectUiModel, ItemNotificationSubjectBinding>) {
        holder.bind(SubjectNotificationBinder(this, holder))
    }
}
