/*
 * Registers a TitleBinder2 as the holder's bind block; bind is the callback passed to
 * setTextWithLinks for both title texts.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class TitleSetup2(val bind: (Any?) -> Unit) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(TitleBinder2(this, holder))
    }
}
