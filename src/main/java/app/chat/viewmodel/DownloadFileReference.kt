/*
 * Sends an attachment straight to the fragment's download, without the local-file or URI checks of
 * the attachment tap.
 */
package app.chat.viewmodel

import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel

class DownloadFileReference(
    private val fragment: ChatFragment
) : (ChatAttachmentUiModel) -> Unit {
    override fun invoke(attachment: ChatAttachmentUiModel) {
        fragment.downloadFile(attachment)
    }
}
