/*
 * Holds a message row's binding and the callbacks from ChatAdapter, and handles long press and the
 * selection background. ChatAdapter sets currentItem on each bind before setupLongClick, and the
 * listeners read it only when pressed, so they act on the item shown at that moment. Reading it
 * before the first bind throws. updateBackground picks the selected or normal drawable from
 * isSelected.
 */
package app.chat.list

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import ru.talrilix.school.databinding.ItemChatMessageBinding

class MessageViewHolder(
    val binding: ItemChatMessageBinding,
    val messageRetriever: (Int) -> ChatMessageUiModel?,
    val fileClickListener: (attachment: ChatAttachmentUiModel) -> Unit,
    val onItemLongClick: (message: ChatMessageUiModel) -> Unit,
    val canReport: Boolean,
    val onLinkClick: (url: String) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    val context: Context = binding.root.context
    lateinit var currentItem: ChatMessageUiModel

    fun setupLongClick(view: View) {
        view.setOnLongClickListener {
            onItemLongClick(currentItem)
            updateBackground(currentItem)
            // True consumes the press; a system message returns false, after the callback and
            // redraw have already run.
            return@setOnLongClickListener !currentItem.isSystem
        }
    }

    fun updateBackground(item: ChatMessageUiModel) {
        binding.layoutContent.background = context.getDrawable(
            if (item.isSelected) R.drawable.bg_chat_message_selected else R.drawable.bg_chat_message
        )
    }

}
