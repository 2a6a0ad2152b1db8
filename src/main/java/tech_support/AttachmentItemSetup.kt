package tech_support

import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import t2.k.a.e.a
import v0.a.a.a.v0.m.n1.x1

private class AttachmentItemSetup(
    private val callback: ((Int) -> Unit)?
) : Function1<a, Unit> {
    /**
     * Binds the file name and wires the remove button on every bind.
     */
    override fun invoke(holder: a) {
        holder.y { payload ->
            val binding = holder.E as ItemAttachmentBinding
            val attachment = holder.A() as AttachmentUiModel
            binding.tvFileName.text = attachment.name
            // Reports the holder's position so the item can be removed
            binding.btnRemove.x1 {
                // Uses the position current at click time, not the one captured at bind.
                callback?.invoke(holder.f())
            }
        }
    }
}
