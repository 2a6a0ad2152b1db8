package tech_support

import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import app.auth.session.setOnSingleClickListener as x1

internal class AttachmentItemSetup(
    private val callback: ((Int) -> Unit)?
) : Function1<a<AttachmentUiModel, ItemAttachmentBinding>, Unit> {
    /**
     * Binds the file name and wires the remove button on every bind.
     */
    override fun invoke(holder: a<AttachmentUiModel, ItemAttachmentBinding>) {
        holder.bind { payload ->
            val binding = holder.binding
            val attachment = holder.item
            binding.tvFileName.text = attachment.name
            // Reports the holder's position so the item can be removed
            binding.btnRemove.x1 {
                // Uses the position current at click time, not the one captured at bind.
                callback?.invoke(holder.adapterPosition)
            }
        }
    }
}
