/*
 * Sends an updated chat to the network repository with the current user's profile id removed from
 * the members. The admin becomes uiState.chatAdmin when it is set, otherwise the existing
 * chatAdminId.
 */
package app.chat.viewmodel

import kotlinx.coroutines.CoroutineScope

class LeaveChatCoroutine(private val viewModel: ChatViewModel) {
    lateinit var scope: CoroutineScope

    fun leaveChat() {
        val chatModel = viewModel.chatInfo
        val chatMemberIds = chatModel.memberProfileIds.filter {
            it != viewModel.userPreferences.getProfileId()
        }
        val newAdminId = viewModel.uiState.chatAdmin?.id ?: viewModel.chatInfo.chatAdminId
        val newSchoolChatModel = chatModel.copy(
            chatAdminId = newAdminId,
            memberProfileIds = chatMemberIds
        )
        viewModel.networkRepository.updateChat(
            newSchoolChatModel
        )
    }
}
