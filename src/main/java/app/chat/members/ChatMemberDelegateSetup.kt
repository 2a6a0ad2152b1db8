/*
 * Registers a ChatMemberBinder on each new view holder, so every bind of that holder runs it.
 */
package app.chat.members

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * Setup [ChatMemberBinder]
 */
internal object ChatMemberDelegateSetup : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) = holder.bind(ChatMemberBinder(holder))
}
