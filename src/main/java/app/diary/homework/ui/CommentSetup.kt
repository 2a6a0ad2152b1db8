/*
 * Registers a CommentBinder on each holder; as an object, it carries no state or action.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

object CommentSetup : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(CommentBinder(holder))
    }
}
