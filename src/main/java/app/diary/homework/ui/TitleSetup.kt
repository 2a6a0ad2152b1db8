/*
 * Registers a TitleBinder on each holder and keeps action for it; the binder hands itself to each
 * TextClickAction.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class TitleSetup(val action: (Any?) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(TitleBinder(this, holder))
    }
}
