/*
 * Hands each attachment holder an AttachmentBinder3. parent receives remove-button clicks and
 * inflater receives file-name clicks, each with the bound item.
 */
package app.diary.homework.ui

import android.content.Context
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AttachmentDelegate(
    val parent: (Any) -> Unit,
    val inflater: (Context, Any) -> Unit
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(AttachmentBinder3(this, holder))
    }

}
