/*
 * Saves a changed name and member list for an existing chat and reopens it. The run follows the
 * same path as chat creation: loading state, name fallback, repository call. It then either
 * renders an error state with loading off or navigates to the chat the server returned.
 */
package app.chat.creation

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel
import app.auth.session.toDateTimeString

class UpdateChatCoroutine(
        private val scope: CoroutineScope,
        private val viewModel: CreateChatViewModel,
        private val chat: Chat,
        private val chatName: String
) {
    suspend fun run() {
        val loadingState = viewModel.state.copy(isLoading = true, listsNeedRefresh = false)
        viewModel.render(loadingState)
        viewModel.state = loadingState
        val name = if (chatName.isBlank()) {
            viewModel.contextHolder.getString(R.string.unknown_chat_name)
        } else {
            chatName
        }
        // Only selected current members are sent; the user's own profile id is not added here, so
        // this list becomes memberProfileIds as is.
        val members = viewModel.state.currentChatMembers.filter { it.isSelected }
                .map { it.id }
        // copy keeps every other field of the original chat and changes only the name and member
        // ids.
        val newChat = chat.copy(name = name, memberProfileIds = members)
        val updatedChat = viewModel.networkRepository.updateChat(newChat)
        // A null result keeps the current state, stops loading and shows the error.
        if (updatedChat == null) {
            val errorState = viewModel.state.copy(
                    isLoading = false,
                    errorMessage = viewModel.contextHolder.getString(
                            R.string.error_system_not_available_message
                    )
            )
            viewModel.render(errorState)
            viewModel.state = errorState
            return
        }
        // When the server sends no createdAt, the current time formatted by toDateTimeString is
        // used.
        val chatUiModel = MessagesUiModel(
                updatedChat.id,
                updatedChat.createdAt ?: Date().toDateTimeString(),
                updatedChat.name,
                "",
                false,
                false,
                true,
                updatedChat
        )
        viewModel.navigator.openChat(chatUiModel.chatInfo)
    }
}
