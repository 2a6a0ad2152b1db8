package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Attaches an AddHomeworkBinder to each holder, carrying the position-and-item action.
 */
class AddSetup(val action: (Int?, Any?, Boolean) -> Unit) : (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(AddHomeworkBinder(this, holder))
    }
}
