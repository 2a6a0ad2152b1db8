package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Installs a MarkCommentBinder bind step on each holder.
 */
object MarkCommentDelegate : (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(MarkCommentBinder(holder))
    }

}
