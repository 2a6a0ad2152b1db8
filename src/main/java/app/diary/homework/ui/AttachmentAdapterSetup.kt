/*
 * Registers an AttachmentBinder2 as the holder's bind block. Taps on the file name go to bindItem,
 * and taps on remove go to inflater.
 */
package app.diary.homework.ui

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AttachmentAdapterSetup(
    val bindItem: (Any?) -> Unit,
    val inflater: (Any?, Any?) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(AttachmentBinder2(this, holder))
    }
}
