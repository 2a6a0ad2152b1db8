/*
 * Registers a new AddHomeworkBinder2 as the holder's bind block and keeps bind as the callback for
 * button taps.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AddHomeworkSetup(val bind: (Any?, Any?, Boolean) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(AddHomeworkBinder2(this, holder))
    }
}
