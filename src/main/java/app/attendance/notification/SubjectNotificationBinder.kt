package app.attendance.notification

import app.auth.session.formatTime
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.databinding.ItemNotificationSubjectBinding

/**
 * Shows the lesson's number, name and time and its tick; the tick is written back into the item.
 */
class SubjectNotificationBinder(
    val parent: SubjectItemSetup,
    val holder: AdapterDelegateViewBindingViewHolder<NotificationBySubjectUiModel, ItemNotificationSubjectBinding>
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        with(holder.binding) {
            val item = holder.item
            tvPosition.text = "${holder.adapterPosition + 1}."
            tvSubjectName.text = item.name
            tvTimePeriod.text = holder.context.getString(
                R.string.time_period,
                item.startTime.formatTime(),
                item.endTime?.formatTime() ?: ""
            )
            // The listener is removed while the recycled checkbox takes this item's state.
            checkBoxSelectAll.setOnCheckedChangeListener(null)
            checkBoxSelectAll.isChecked = item.isChecked
            checkBoxSelectAll.setOnCheckedChangeListener(ItemCheckedChangeListener(this, this@SubjectNotificationBinder))
            container.setOnClickListener(SelectAllClickHandler(this, this@SubjectNotificationBinder))
        }
    }
}
