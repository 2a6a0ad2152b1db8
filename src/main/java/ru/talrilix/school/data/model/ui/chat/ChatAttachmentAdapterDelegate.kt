package ru.talrilix.school.data.model.ui.chat

import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.databinding.ItemAttachmentBinding
import v0.a.a.a.v0.m.n1.c

object ChatAttachmentAdapterDelegate {

    /**
     * Passing no remove callback leaves the remove tap with no effect; the name callback is always
     * required.
     */
    fun attachDelegate(
        clickFileNameCallback: (ChatAttachmentUiModel) -> Unit,
        clickFileNameRemove: ((ChatAttachmentUiModel) -> Unit)? = null,
    ) = adapterDelegateViewBinding<ChatAttachmentUiModel, Identifiable, ItemAttachmentBinding>(
        { layoutInflater, root ->
            ItemAttachmentBinding.inflate(layoutInflater, root, false)
        }
    ) {
        // This block reruns for every item shown, so each branch sets its own state rather than
        // relying on what an earlier item left.
        bind {

            c.h2(binding.btnRemove, item.canDelete)
            c.x1(binding.btnRemove) {
                clickFileNameRemove?.invoke(item)
            }

            // Only attachments with a uri show their name and get the name tap handler; without
            // one the name view gets neither.
            if (item.uri != null) {
                c.h2(binding.divider, true)
                c.h2(binding.tvFileName, true)
                c.h2(binding.tvNoFileName, false)
                binding.tvFileName.text = item.name
                c.x1(binding.tvFileName) {
                    clickFileNameCallback.invoke(item)
                }
            } else {
                c.h2(binding.tvFileName, false)
            }
        }
    }
}
