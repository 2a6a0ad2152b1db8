package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Attaches an AddHomeworkBinder to each holder, carrying the position-and-item action.
 */
class AddSetup(val action: (Int?, Any?, Boolean) -> Unit) : (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(AddHomeworkBinder(this, holder))
    }
}
