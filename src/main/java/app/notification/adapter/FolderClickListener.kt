/*
 * Click handler for one shared folder row: on tap it passes that folder to the adapter's
 * onFolderClick callback, reached through the view holder.
 */
package app.notification.adapter

import android.view.View
import ru.talrilix.school.library.notification.core.model.NotificationDataDTO

class FolderClickListener(
    private val viewHolder: NotificationAdapter.MessageViewHolder,
    private val sharedFolder: NotificationDataDTO.SharedFolderDTO
) : View.OnClickListener {
    
    override fun onClick(view: View) {
        viewHolder.adapter.onFolderClick(sharedFolder)
    }
}
