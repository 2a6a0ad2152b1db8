package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Attaches a TitleBinder to each holder, carrying the action for text clicks.
 */
class TitleSetup(val action: (Any?) -> Unit) : (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(TitleBinder(this, holder))
    }
}
