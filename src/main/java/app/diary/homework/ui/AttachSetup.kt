/*
 * Registers an AttachmentBinder on each holder; the action later receives the clicked attachment
 * item from AttachClickHandler.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AttachSetup(val action: (Any?) -> Unit): (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(AttachmentBinder(this, holder))
    }
}
