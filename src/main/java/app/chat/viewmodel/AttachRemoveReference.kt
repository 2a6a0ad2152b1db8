/*
 * Removes a tapped attachment from the fragment's list and redraws the attachment strip.
 */
package app.chat.viewmodel

import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel

class AttachRemoveReference(
    private val fragment: ChatFragment
) : (ChatAttachmentUiModel) -> Unit {
    override fun invoke(attachment: ChatAttachmentUiModel) {
        fragment.attachments.remove(attachment)
        fragment.attachmentsAdapter.setItems(fragment.attachments)
        // Every row is rebound, not just the removed position.
        fragment.attachmentsAdapter.notifyDataSetChanged()
    }
}
