package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Installs a MarkCommentBinder bind step on each holder.
 */
object MarkCommentDelegate : (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(MarkCommentBinder(holder))
    }

}
