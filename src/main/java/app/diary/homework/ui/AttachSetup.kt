package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Attaches an AttachmentBinder to each holder it sets up.
 */
class AttachSetup(val action: (Any?) -> Unit): (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(AttachmentBinder(this, holder))
    }
}
