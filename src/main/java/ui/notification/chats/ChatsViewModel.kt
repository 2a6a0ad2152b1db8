/*
 * Loads every chat from the repository on an IO coroutine, turns each into a MessagesUiModel row
 * sorted newest first, and publishes each step through render while also storing it in state. A
 * load emits a loading state, then either an error state or the finished list. start clears
 * notifications and navigates back, and openChat navigates to a tapped chat.
 */
package ui.notification.chats

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.ui.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel

class ChatsViewModel(
    private val userPreferences: UserPreferences,
    private val networkRepository: SchoolRepository,
) : BaseViewModel<ChatsViewState>() {

    public override var state: ChatsViewState = ChatsViewState()

    override fun prepareState(state: ChatsViewState) {
        this.state = state
    }

    /**
     * Invoked by the fragment's back-press callback.
     */
    public override fun start() {
        clearNotifications()
        navigator.goBack()
    }

    fun openChat(messages: MessagesUiModel) {
        navigator.openChat(messages.chatInfo)
    }

    fun loadChats() {
        viewModelScope.launch(Dispatchers.IO) {
            // Published before the network call so the fragment shows progress; its list is empty.
            ChatsViewState(isLoading = true)
                .apply {
                    render(this)
                    state = this
                }

            val chats = networkRepository.getAllChats()
            // A null result counts as failure: the error state has an empty list and isLoading
            // false.
            if (chats == null) {
                ChatsViewState(
                    errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                ).apply {
                    render(this)
                    state = this
                }
                return@launch
            }
            val ui = chats.map {
                MessagesUiModel(
                    chatId = it.id,
                    // Last message time, else chat creation time, else "now"
                    date = it.lastMessage?.createdAt?.run {
                        // Date falls back from the last message time to the chat's creation time,
                        // then to the localized "now" text.
                        DateUtils.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(this) ?: Date())
                    } ?: it.createdAt?.run {
                        DateUtils.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(this) ?: Date())
                    } ?: contextHolder.getString(R.string.now),
                    title = if (it.name?.isBlank() == true) {
                        // A blank name shows the placeholder; a null name fails the isBlank check
                        // and passes through unchanged.
                        contextHolder.getString(R.string.unknown_chat_name)
                    } else {
                        it.name
                    },
                    subTitle = it.unreadCount.takeIf { unreadCount -> unreadCount != 0 }?.let { unreadCount ->
                        contextHolder.resources.getQuantityString(
                            R.plurals.unread_messages,
                            unreadCount,
                            unreadCount
                        )
                    } ?: it.lastMessage?.text,
                    unreadMessage = (it.unreadCount ?: 0) > 0,
                    isDeleted = it.lastMessage?.deletedAt != null,
                    isChatOwner = it.chatAdminId == userPreferences.getUserId(),
                    chatInfo = it
                )
            }.toMutableList().apply {
                // Sorts by re-parsing the formatted date strings, putting the latest chat first.
                sortByDescending {
                    DateUtils.parseDateTime(it.date)
                }
            }

            ChatsViewState(
                messageList = ui,
                isLoading = false
            ).apply {
                render(this)
                state = this
            }
        }
    }
}
