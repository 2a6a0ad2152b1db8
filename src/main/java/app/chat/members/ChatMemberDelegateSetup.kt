package app.chat.members

import t2.k.a.e.a

/**
 * Setup [ChatMemberBinder]
 */
internal object ChatMemberDelegateSetup : (a<*, *>) -> Unit {

    /**
     * Registers the binder with this holder so each bind uses the holder's current item.
     */
    override fun invoke(holder: a<*, *>) = holder.y(ChatMemberBinder(holder))
}
