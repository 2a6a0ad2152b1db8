/*
 * Handles a tap on an attachment. It first saves the editor text as a draft in the UI state. Files
 * on the device are then opened in another app, and remote files are passed to the fragment's
 * download.
 */
package app.chat.viewmodel

import android.content.ActivityNotFoundException
import android.content.Intent
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel

class AttachClickReference(
    private val fragment: ChatFragment
) : (ChatAttachmentUiModel) -> Unit {
    override fun invoke(attachment: ChatAttachmentUiModel) {
        fragment.viewModel.uiState.run {
            draftMessage = fragment.binding.sendMessageEditor.text.toString()
        }
        if (attachment.isLocalFile) {
            val chooserIntent = Intent(Intent.ACTION_VIEW)
            chooserIntent.setDataAndType(attachment.uri, attachment.type)
            chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The receiving app is granted read access to the URI so it can open a content URI it
            // does not own.
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // If no installed app handles the type, startActivity throws, and an error dialog with
            // a no-op action is shown.
            try {
                fragment.startActivity(chooserIntent)
            } catch (e: ActivityNotFoundException) {
                fragment.showMessageDialog(
                    fragment.requireContext(),
                    fragment.requireContext()
                        .getString(R.string.teacher_homework_attach_error),
                    ChatNoOpAction
                )
            }
        } else {
            // A remote attachment with a null URI is ignored.
            if (attachment.uri != null) {
                fragment.downloadFile(attachment)
            }
        }
    }
}
