package app.chat.creation

import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.ItemChatMembersBinding

/**
 * Rows of the chat creation lists (current members and search results): a member with a check
 * box; checking reports the member and the new state to onCheckedChange.
 */
object ChatMemberDelegates {

    fun chatMemberDelegate(
        onCheckedChange: (ChatMemberUiModel, Boolean) -> Unit
    ): AdapterDelegate<List<Identifiable>> =
        adapterDelegateViewBinding<ChatMemberUiModel, Identifiable, ItemChatMembersBinding>(
            ChatMemberBindingFactory,
            { item, items, position -> ChatMemberPredicate(item, items, position) },
            ParentLayoutInflaterProvider,
            MemberDelegateInit(onCheckedChange)
        )
}
