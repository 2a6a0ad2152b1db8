/*
 * Creates a new group chat on the server from the screen's current state and opens it. The run
 * puts the view model into a loading state, builds the request from the chat name, the stored
 * profile id and the selected members, then calls the repository. On failure it renders an error
 * state and turns loading off. On success it hands the created chat to the navigator and leaves
 * loading on.
 */
package app.chat.creation

import kotlinx.coroutines.CoroutineScope
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.chat.ChatRequestBody
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel
import app.auth.session.toDateTimeString

class CreateChatCoroutine(
        private val scope: CoroutineScope,
        private val viewModel: CreateChatViewModel,
        private val chatName: String
) {
    private val userPreferences = viewModel.userPreferences

    suspend fun run() {
        val loadingState = viewModel.state.copy(isLoading = true, listsNeedRefresh = false)
        viewModel.render(loadingState)
        viewModel.state = loadingState
        // A blank name such as "  " is replaced by the unknown chat name string resource; any
        // other name is sent as typed, untrimmed.
        val newGroupName = if (chatName.isBlank()) {
            viewModel.contextHolder.getString(R.string.unknown_chat_name)
        } else {
            chatName
        }
        val creatorId = userPreferences.getProfileId()
        // The creator's profile id comes first, followed by the ids of selected current members:
        // profile 5 with 7 and 9 selected gives [5, 7, 9].
        val members = listOf(userPreferences.getProfileId()) +
                viewModel.state.currentChatMembers.filter { it.isSelected }
                        .map { it.id }
        val newChatInfo = ChatRequestBody(newGroupName, creatorId, members)
        val newChat =
                viewModel.networkRepository.createChat(newChatInfo)
        // A null result keeps the current state, stops loading and shows the error.
        if (newChat == null) {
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
        // When the server returns no createdAt, the current time formatted by toDateTimeString is
        // used instead.
        val chatUiModel = MessagesUiModel(
                newChat.id,
                newChat.createdAt ?: Date().toDateTimeString(),
                newChat.name,
                "",
                false,
                false,
                true,
                newChat
        )
        viewModel.navigator.openChat(chatUiModel.chatInfo)
    }
}
