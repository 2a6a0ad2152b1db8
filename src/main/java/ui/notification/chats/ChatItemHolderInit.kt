package ui.notification.chats

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel
import ru.talrilix.school.databinding.ItemChatsBinding

/**
 * One chat in the chat list: its name, the last message, its date, the unread mark and, for a
 * deleted chat, the "deleted" label; the first letter of the name stands in for the avatar. A tap
 * opens the chat.
 */
class ChatItemHolderInit(
    private val openChat: (MessagesUiModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<MessagesUiModel, ItemChatsBinding>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<MessagesUiModel, ItemChatsBinding>) {
        holder.itemView.setOnClickListener { openChat(holder.item) }
        holder.bind {
            val item = holder.item
            with(holder.binding) {
                title.text = item.title
                subtitle.text = item.subTitle
                dateText.text = item.date
                avatarText.text = item.title?.firstOrNull()?.uppercase() ?: ""
                indicator.visibility = if (item.unreadMessage) View.VISIBLE else View.GONE
                deletedView.visibility = if (item.isDeleted) View.VISIBLE else View.GONE
                fileView.visibility = View.GONE
            }
        }
    }
}
