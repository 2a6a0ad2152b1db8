/*
 * Toggles the select-all checkbox on any click of the view, then asks the holder's parent to
 * refresh through onItemClick. The item's isChecked is not set here.
 */
package app.attendance.notification

import android.view.View
import ru.talrilix.school.databinding.ItemNotificationSubjectBinding

class SelectAllClickHandler(
    private val itemNotificationSubjectBinding: ItemNotificationSubjectBinding,
    private val holder: SubjectNotificationBinder
) : (View) -> Unit {
    override fun invoke(view: View) {
        itemNotificationSubjectBinding.checkBoxSelectAll.isChecked = !itemNotificationSubjectBinding.checkBoxSelectAll.isChecked
        holder.parent.onItemClick()

    }
}
