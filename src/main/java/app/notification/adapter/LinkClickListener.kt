/*
 * Click handler for the notification detail row: on tap it passes the notification's linkUrl to
 * the adapter's onUrlClick callback through the view holder.
 */
package app.notification.adapter

import android.view.View
import ru.talrilix.school.library.notification.core.model.NotificationDataDTO

class LinkClickListener(
    private val viewHolder: NotificationAdapter.MessageViewHolder,
    private val notification: NotificationDataDTO
) : View.OnClickListener {
    
    override fun onClick(view: View) {
        viewHolder.adapter.onUrlClick(notification.linkUrl!!)
    }
}
