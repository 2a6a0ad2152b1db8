/*
 * Inflates the chat member list item layout for the given parent without attaching it, and wraps
 * the view in its generated binding.
 */
package app.chat.creation

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemChatMembersBinding

internal object ChatMemberBindingFactory : (LayoutInflater, ViewGroup) -> ItemChatMembersBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemChatMembersBinding {
        return ItemChatMembersBinding.bind(layoutInflater.inflate(R.layout.item_chat_members, root, false))
    }
}
