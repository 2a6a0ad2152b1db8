package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Installs a ClassworkBuildBinder bind step on each holder.
 */
object ClassworkBuildDelegate : (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(ClassworkBuildBinder(holder))
    }
}
