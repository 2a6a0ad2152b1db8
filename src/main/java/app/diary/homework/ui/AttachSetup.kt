package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Attaches an AttachmentBinder to each holder it sets up.
 */
class AttachSetup(val action: (Any?) -> Unit): (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(AttachmentBinder(this, holder))
    }
}
