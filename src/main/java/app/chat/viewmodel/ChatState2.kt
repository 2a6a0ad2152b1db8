/*
 * Holds the chat screen state. Its var fields, such as draftMessage set on an attachment tap, are
 * changed in place instead of being copied.
 */
package app.chat.viewmodel

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

data class ChatState2(
    val isLoading: Boolean = false,
    var isEditMode: Boolean = false,
    var isReportMode: Boolean = false,
    var messageWasSend: Boolean = false,
    var draftMessage: String? = null,
    val chatName: String? = null,
    val chatMembersCount: Int? = null,
    val errorMessage: String? = null,
    var chatAdmin: ChatMemberUiModel? = null
)
