/*
 * Tells Paging when two chat rows are the same entry and when they need a rebind: messages match
 * by id, headers by date, a message and a header never match, and contents are compared with
 * equals on the whole model.
 */
package app.chat.list

import androidx.recyclerview.widget.DiffUtil
import ru.talrilix.school.data.model.ui.chat.ChatDateHeader
import ru.talrilix.school.data.model.ui.chat.ChatItem
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

object ChatDiffCallback: DiffUtil.ItemCallback<ChatItem>() {
    override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
        return (oldItem is ChatMessageUiModel && newItem is ChatMessageUiModel && oldItem.id == newItem.id) ||
               (oldItem is ChatDateHeader && newItem is ChatDateHeader && oldItem.date == newItem.date)
    }

    override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
        return oldItem == newItem
    }
}
