/*
 * Gets a LayoutInflater from the parent view's context, so inflated views use its theme.
 */
package app.attendance.notification

import android.view.LayoutInflater
import android.view.ViewGroup

object NotificationItemParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
