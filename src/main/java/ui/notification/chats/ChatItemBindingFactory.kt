package ui.notification.chats

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemChatsBinding

/**
 * Inflates one row of the chat list without attaching it; the list adds it.
 */
class ChatItemBindingFactory : (LayoutInflater, ViewGroup) -> ItemChatsBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemChatsBinding =
        ItemChatsBinding.bind(inflater.inflate(R.layout.item_chats, parent, false))
}
