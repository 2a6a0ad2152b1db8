package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Attaches a CommentBinder to each holder; it keeps no state of its own.
 */
object CommentSetup : (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(CommentBinder(holder))
    }
}
