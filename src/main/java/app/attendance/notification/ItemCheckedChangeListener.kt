/*
 * Copies the select-all checkbox into the bound item's isChecked, then asks the parent to refresh
 * through onItemClick.
 */
package app.attendance.notification

import android.widget.CompoundButton
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.databinding.ItemNotificationSubjectBinding

class ItemCheckedChangeListener(
    private val itemNotificationSubjectBinding: ItemNotificationSubjectBinding,
    private val holder: SubjectNotificationBinder
) : CompoundButton.OnCheckedChangeListener {
    /**
     * The boolean argument is not used; the checkbox is read directly, so both give the same value
     * only when this listener is on that checkbox.
     */
    override fun onCheckedChanged(view: CompoundButton, isSelectAll: Boolean) {
        (holder.holder.item as NotificationBySubjectUiModel).isChecked =  itemNotificationSubjectBinding.checkBoxSelectAll.isChecked
        holder.parent.onItemClick()
    }
}
