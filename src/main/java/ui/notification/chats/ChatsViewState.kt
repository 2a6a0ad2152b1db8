/*
 * Snapshot of the chats screen: loading flag, optional error text, and the rows.
 */
package ui.notification.chats

import ru.talrilix.school.data.model.ui.notification.MessagesUiModel

data class ChatsViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val messageList: MutableList<MessagesUiModel> = ArrayList()
)
