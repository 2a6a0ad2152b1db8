/*
 * Attaches a MarkCommentBinder to each mark comment holder, which reruns it on every bind.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

object MarkCommentDelegate : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(MarkCommentBinder(holder))
    }

}
