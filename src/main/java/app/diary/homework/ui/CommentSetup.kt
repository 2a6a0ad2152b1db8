package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Attaches a CommentBinder to each holder; it keeps no state of its own.
 */
object CommentSetup : (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(CommentBinder(holder))
    }
}
