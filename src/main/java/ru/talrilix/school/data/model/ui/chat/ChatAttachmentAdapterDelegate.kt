/*
 * Builds a list adapter delegate that inflates one attachment row per ChatAttachmentUiModel in an
 * Identifiable list. The bind block wires the remove button and the file name to the caller's
 * callbacks, and swaps the name for a placeholder when there is no uri.
 */
package ru.talrilix.school.data.model.ui.chat

import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible

import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.databinding.ItemAttachmentBinding

object ChatAttachmentAdapterDelegate {

    fun attachDelegate(
        clickFileNameCallback: (ChatAttachmentUiModel) -> Unit,
        clickFileNameRemove: ((ChatAttachmentUiModel) -> Unit)? = null,
    ) = adapterDelegateViewBinding<ChatAttachmentUiModel, Identifiable, ItemAttachmentBinding>(
        { layoutInflater, root ->
            ItemAttachmentBinding.inflate(layoutInflater, root, false)
        }
    ) {
        bind {

            binding.btnRemove.setVisible(item.canDelete)
            // A visible button does nothing when clickFileNameRemove is null, which is the
            // default.
            binding.btnRemove.setOnSingleClickListener {
                clickFileNameRemove?.invoke(item)
            }

            // Both branches set every view's visibility because rows are recycled, so a row could
            // otherwise keep an earlier item's state.
            if (item.uri != null) {
                binding.divider.setVisible(true)
                binding.tvFileName.setVisible(true)
                binding.tvNoFileName.setVisible(false)
                binding.tvFileName.text = item.name
                binding.tvFileName.setOnSingleClickListener {
                    clickFileNameCallback.invoke(item)
                }
            } else {
                binding.divider.setVisible(false)
                binding.tvFileName.setVisible(false)
                binding.tvNoFileName.setVisible(true)
            }
        }
    }
}
