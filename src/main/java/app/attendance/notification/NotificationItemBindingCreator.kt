/*
 * Inflates the subject notice item layout and wraps it in its view binding. attachToRoot is false,
 * so root only supplies layout parameters and adding the view is left to the caller.
 */
package app.attendance.notification

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemNotificationSubjectBinding

object NotificationItemBindingCreator : (LayoutInflater, ViewGroup) -> ItemNotificationSubjectBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemNotificationSubjectBinding {
        return ItemNotificationSubjectBinding.bind(
            layoutInflater.inflate(R.layout.item_notification_subject, root, false)
        )
    }
}
