package app.chat.viewmodel

import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import app.auth.session.setVisible

/**
 * Positive action of the report dialog: reports the messages, then clears selection and restores
 * the normal layout.
 */
class CloseEditModeAction(
    private val owner: ReportMessageClick
) : () -> Unit {
    override fun invoke() {
        // Reports using the message items currently on screen.
        owner.fragment.viewModel.reportMessages(
            chatItems = owner.fragment.messagesAdapter.snapshot().items
                .filterIsInstance<ChatMessageUiModel>()
        )
        // Selection flags are cleared on the items themselves, then the whole list is redrawn.
        for (i in 0..owner.fragment.messagesAdapter.itemCount) {
            owner.fragment.messagesAdapter.getMessageItem(i)?.isSelected = false
        }
        owner.fragment.messagesAdapter.notifyDataSetChanged()
        owner.binding.editMessageModeLayout.setVisible(false)
        owner.binding.reportMessageModeLayout.setVisible(false)
        owner.binding.legendLayout.setVisible(true)
    }
}
