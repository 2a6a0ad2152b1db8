/*
 * Holds one chat row for a list adapter. Its id joins the ITEM_MESSAGES prefix with chatId, so
 * chatId 42 gives ITEM_MESSAGES42.
 */
package ru.talrilix.school.data.model.ui.notification

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.network.notifications.Chat

private const val ID = "ITEM_MESSAGES"

data class MessagesUiModel(
    val chatId: Int,
    val date: String,
    val title: String? = null,
    val subTitle: String? = null,
    val unreadMessage: Boolean = false,
    val isDeleted: Boolean = false,
    val isChatOwner: Boolean = false,
    val chatInfo: Chat
) : Identifiable {

    override val id: String get() {
        return "$ID$chatId"
    }

}
