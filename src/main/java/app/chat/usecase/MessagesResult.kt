/*
 * Result holding either a list of chat message UI models or a Throwable.
 */
package app.chat.usecase

import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

sealed class MessagesResult {

    data class Success(val messages: List<ChatMessageUiModel>) : MessagesResult()

    data class Failure(val throwable: Throwable) : MessagesResult()
}
