/*
 * Registers an EntryAttachmentBinder as the holder's bind block; bind receives the item when its
 * file name is tapped.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class EntryAttachmentSetup(val bind: (Any?) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(EntryAttachmentBinder(this, holder))
    }
}
