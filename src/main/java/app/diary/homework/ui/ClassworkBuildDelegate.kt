package app.diary.homework.ui

import t2.k.a.e.a

/**
 * Installs a ClassworkBuildBinder bind step on each holder.
 */
object ClassworkBuildDelegate : (a) -> Unit {
    override fun invoke(holder: a) {
        holder.y(ClassworkBuildBinder(holder))
    }
}
