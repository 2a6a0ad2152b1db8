/*
 * Binds attachment rows: on each bind it shows the attachment's name and makes the remove button
 * report the row's adapter position to the optional callback.
 */
package tech_support

import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener

internal class AttachmentItemSetup(
    private val callback: ((Int) -> Unit)?
) : Function1<AdapterDelegateViewBindingViewHolder<AttachmentUiModel, ItemAttachmentBinding>, Unit> {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<AttachmentUiModel, ItemAttachmentBinding>) {
        // The block runs on every bind, so a reused holder gets the new item's name and a fresh
        // click listener.
        holder.bind { payload ->
            val binding = holder.binding
            val attachment = holder.item
            binding.tvFileName.text = attachment.name
            // Reports the holder's position so the item can be removed
            binding.btnRemove.setOnSingleClickListener {
                // The position is read at click time, so it reflects earlier removals; with a null
                // callback the click does nothing.
                callback?.invoke(holder.adapterPosition)
            }
        }
    }
}
