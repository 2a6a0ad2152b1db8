/*
 * Loads chat details through chatInfoUseCase, setting isLoading before the call and resetting it
 * in each branch. Success replaces the member list and copies the name and count, while Empty
 * posts an Idle state.
 */
package app.chat.viewmodel

import app.ui.util.ConsumableValue
import app.chat.usecase.ChatInfoResult
import kotlinx.coroutines.CoroutineScope

class LoadChatInfoCoroutine(private val viewModel: ChatViewModel) {

    lateinit var scope: CoroutineScope

    suspend fun loadChatInfo() {
        viewModel.uiState = viewModel.uiState.copy(
            isLoading = true
        )

        when (val result = viewModel.chatInfoUseCase.invoke(viewModel.chatInfo.id)) {
            is ChatInfoResult.Success -> {
                // Clearing first keeps members from an earlier load from being duplicated.
                viewModel.chatMembers.clear()
                viewModel.chatMembers.addAll(result.chatMembers)
                viewModel.uiState = viewModel.uiState.copy(
                    isLoading = false,
                    chatName = result.chatName,
                    chatMembersCount = result.chatMembersCount
                )
            }

            ChatInfoResult.Empty -> {
                viewModel.uiState = viewModel.uiState.copy(
                    isLoading = false
                )
                viewModel.mutableResult.postValue(ConsumableValue(ChatState.Idle))
            }
        }
    }
}
