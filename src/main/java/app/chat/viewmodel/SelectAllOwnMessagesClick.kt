/*
 * Passes the own-message selection (messages) and every loaded message item to the view model's
 * deleteSelectedMessages.
 */
package app.chat.viewmodel

import android.view.View
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

class SelectAllOwnMessagesClick(
    private val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) = fragment.viewModel.deleteSelectedMessages(
        fragment.viewModel.messages,
        fragment.messagesAdapter.snapshot().items
            .filterIsInstance<ChatMessageUiModel>()
    )
}
