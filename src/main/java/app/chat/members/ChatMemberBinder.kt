/*
 * On every bind, passes the member's name to both the avatar and the name label and ignores
 * payloads.
 */
package app.chat.members

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.ItemChatMemberBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * Binds a [ChatMemberUiModel] item to its view holder on [ChatMembersDialog].
 */
internal class ChatMemberBinder(private val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any>) -> Unit {

    /**
     * The casts rely on ChatMemberMatcher admitting only ChatMemberUiModel items.
     */
    override fun invoke(payloads: List<Any>) = with(holder.binding as ItemChatMemberBinding) {
        avatar.setUserName((holder.item as ChatMemberUiModel).name)
        textViewMemberName.text = (holder.item as ChatMemberUiModel).name
    }
}
