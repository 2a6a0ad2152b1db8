/*
 * Inflates an item_chat_member row and wraps it in its generated binding for the member delegate.
 */
package app.chat.members

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemChatMemberBinding

/**
 * Create [ItemChatMemberBinding] for the chat member adapter delegate.
 */
internal object ChatMemberBindingFactory : (LayoutInflater, ViewGroup) -> ItemChatMemberBinding {

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup) =
        ItemChatMemberBinding.bind(layoutInflater.inflate(R.layout.item_chat_member, root, false))
}
