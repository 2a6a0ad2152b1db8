/*
 * Toggles a long-pressed message in one of two view-model sets: own messages go to messages, and
 * others' messages go to messageHistory. Each set accepts a message only while the other set is
 * empty, so this handler never mixes the two kinds. System messages are ignored.
 */
package app.chat.viewmodel

import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

class ChatMessageLongClickReference(
    private val fragment: ChatFragment
) : (ChatMessageUiModel) -> Unit {
    override fun invoke(message: ChatMessageUiModel) {
        if (message.isSystem) {
            return
        }
        if (message.isFromCurrentUser && fragment.viewModel.messageHistory.isEmpty()) {
            with(fragment.viewModel.messages) {
                if (!this.contains(message)) {
                    this.add(message)
                } else {
                    this.remove(message)
                }
            }
            // The flag follows set membership, so a second long press on a selected message
            // removes it and sets false.
            message.isSelected = fragment.viewModel.messages.contains(message)
        }
        // Reported messages can only be selected again by a chat admin
        if (!message.isFromCurrentUser && fragment.viewModel.messages.isEmpty() &&
            (!message.isReported || fragment.viewModel.isChatAdmin)
        ) {
            with(fragment.viewModel.messageHistory) {
                if (!this.contains(message)) {
                    this.add(message)
                } else {
                    this.remove(message)
                }
            }
            message.isSelected = fragment.viewModel.messageHistory.contains(message)
        }
        // The selection UI is refreshed even when nothing changed.
        fragment.updateSelectionUi()
    }
}
