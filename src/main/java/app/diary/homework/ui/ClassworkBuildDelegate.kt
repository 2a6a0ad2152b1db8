/*
 * Gives each classwork build holder a ClassworkBuildBinder, which the holder runs on every bind of
 * that row.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

object ClassworkBuildDelegate : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(ClassworkBuildBinder(holder))
    }
}
