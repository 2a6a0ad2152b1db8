package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

/**
 * Attaches a TitleBinder to each holder, carrying the action for text clicks.
 */
class TitleSetup(val action: (Any?) -> Unit) : (a<*, *>) -> Unit {
    override fun invoke(holder: a<*, *>) {
        holder.bind(TitleBinder(this, holder))
    }
}
