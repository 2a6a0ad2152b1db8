/*
 * Registers an AddHomeworkBinder on each holder. The action gets adapterPosition, which is -1 when
 * unbound, then the item and false.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AddSetup(val action: (Int?, Any?, Boolean) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(AddHomeworkBinder(this, holder))
    }
}
