package app.chat.members

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Setup [ChatMemberBinder]
 */
internal object ChatMemberDelegateSetup : (a<*, *>) -> Unit {

    /**
     * Registers the binder with this holder so each bind uses the holder's current item.
     */
    override fun invoke(holder: a<*, *>) = holder.bind(ChatMemberBinder(holder))
}
