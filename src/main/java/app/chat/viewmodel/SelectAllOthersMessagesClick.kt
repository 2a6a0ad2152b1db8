/*
 * Passes the others' selection (messageHistory) and every loaded message item to the view model's
 * deleteSelectedMessages.
 */
package app.chat.viewmodel

import android.view.View
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

class SelectAllOthersMessagesClick(
    private val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) = fragment.viewModel.deleteSelectedMessages(
        fragment.viewModel.messageHistory,
        fragment.messagesAdapter.snapshot().items
            .filterIsInstance<ChatMessageUiModel>()
    )
}
