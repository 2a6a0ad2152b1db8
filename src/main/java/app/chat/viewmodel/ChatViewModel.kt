/*
 * Holds the state of one chat screen and builds its message list. A Pager yields pages of
 * messages, which pass through two stages: the first marks messages as read once they have been
 * seen as read, and the second inserts date headers between days. Chat info and members are loaded
 * once from onInit; onStart begins a refresh every minute through the updateMessage callback,
 * which must be assigned first. Attachment downloads and message deletions run on the IO
 * dispatcher and report back through the result LiveData or through updateState.
 */
package app.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import app.resources.BaseViewModel
import app.chat.data.SchoolRepository
import app.chat.viewmodel.ChatMessageIdsProvider
import app.chat.usecase.GetChatInfoUseCase
import app.chat.usecase.ChatInfoResult
import app.chat.usecase.ChatComponents
import app.chat.usecase.ReadMessageUseCase
import app.auth3.UserPreferences
import app.ui.util.ConsumableValue
import app.ui.util.downloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel
import ru.talrilix.school.data.model.ui.chat.ChatDateHeader
import ru.talrilix.school.data.model.ui.chat.ChatItem
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import java.util.Calendar
import java.util.Collections

class ChatViewModel(
    val chatInfo: Chat,
    val chatInfoUseCase: GetChatInfoUseCase,
    val chatMessagesUseCase: ChatComponents,
    val readMessagesUseCase: ReadMessageUseCase,
    val networkRepository: SchoolRepository,
    val userPreferences: UserPreferences
) : BaseViewModel<ChatState2>() {

    /**
     * Current screen state, which updateState replaces after rendering and prepareState sets
     * without rendering.
     */
    var uiState = ChatState2()
    private var lifecycleJob: Job? = null
    /**
     * Computed once at construction, so later changes to the user id are not reflected.
     */
    val isChatAdmin = chatInfo.chatAdminId == userPreferences.userId
    val messages = mutableListOf<ChatMessageUiModel>()
    val messageHistory = mutableListOf<ChatMessageUiModel>()
    val pagingData: Flow<PagingData<ChatItem>>
    /**
     * The posting side of result; startDownload posts to it from a background thread, so it uses
     * postValue.
     */
    val mutableResult = MutableLiveData<ConsumableValue<ChatState>>()
    val result: LiveData<ConsumableValue<ChatState>> get() = mutableResult
    /**
     * Filled by loadChatInfo; until then updateState builds the chat admin with an empty name.
     */
    val chatMembers = arrayListOf<ChatMember>()
    var pendingAttachment: ChatAttachmentUiModel? = null
    private var downloadJob: Job? = null
    /**
     * Ids of messages ever seen as read, kept across page reloads; the paging map adds to it while
     * it builds items.
     */
    val readMessages: MutableSet<Int> = Collections.synchronizedSet(hashSetOf<Int>())
    val currentlyUpdatingMessages: MutableSet<Int> = Collections.synchronizedSet(hashSetOf<Int>())
    /**
     * Must be assigned before onStart's ticker fires or a deletion succeeds; otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var updateMessage: (Boolean) -> Unit

    init {
        val config = PagingConfig(
            pageSize = 50,
            prefetchDistance = 50,
            initialLoadSize = 50
        )
        // Pages of 50 messages, with the next page requested once the list comes within 50 items
        // of the loaded end.
        val messageFlow = Pager(config, pagingSourceFactory = ChatMessageIdsProvider(this)).flow
        // A message once seen as read stays marked as read when pages are reloaded
        val loadStatesFlow = messageFlow.map { pagingData ->
            pagingData.map { message ->
                if (message.isRead) {
                    readMessages.add(message.id)
                }
                // For example, message 7 arrives read once and is reloaded with isRead false: its
                // id is already in readMessages, so the copy keeps isRead true.
                message.copy(isRead = message.isRead || readMessages.contains(message.id))
            }
        }
        // Adds a header after the last item of each day, dated with that item's time. For items A
        // and B on day 2 followed by C on day 1, nothing goes before A or between A and B; a day-2
        // header goes between B and C, and a day-1 header goes after C.
        pagingData = loadStatesFlow.map { pagingData ->
            pagingData.insertSeparators { before: ChatMessageUiModel?, after: ChatMessageUiModel? ->
                if (before == null) {
                    null
                } else if (after == null) {
                    ChatDateHeader(before.createdAt)
                } else if (!isSameDay(
                        after.createdAt.time,
                        before.createdAt.time
                    )
                ) {
                    ChatDateHeader(before.createdAt)
                } else {
                    null
                }
            }
        }
    }

    public override val state: ChatState2
        get() = uiState

    public override fun start() {
        navigator.openNewsPage(1, null)
    }

    override fun onInit() {
        // Loads the chat info off the main thread because it makes network calls.
        viewModelScope.launch(Dispatchers.IO) {
            loadChatInfo()
        }
    }

    fun onStart() {
        // Cancels any earlier ticker so that repeated onStart calls do not stack several refresh
        // loops.
        lifecycleJob?.cancel()
        lifecycleJob = viewModelScope.launch(Dispatchers.IO) {
            // Refreshes the messages every minute, the first time right away
            ticker(60000L, 0L).consumeEach {
                updateMessage(false)
            }
        }
    }

    /**
     * A null isLoading keeps the old value, but a null isDraftSend becomes false and a null
     * errorMessage clears the error. Calling updateState(isLoading = true) therefore also resets
     * messageWasSend and removes any shown error.
     */
    fun updateState(
        errorMessage: String? = null,
        isLoading: Boolean? = null,
        isDraftSend: Boolean? = null
    ) {
        val newState = ChatState2(
            isLoading = isLoading ?: uiState.isLoading,
            messageWasSend = isDraftSend ?: false,
            chatName = uiState.chatName,
            chatMembersCount = uiState.chatMembersCount,
            draftMessage = uiState.draftMessage.orEmpty(),
            errorMessage = errorMessage,
            isEditMode = uiState.isEditMode,
            isReportMode = uiState.isReportMode,
            chatAdmin = ChatMemberUiModel(
                chatInfo.chatAdminId,
                chatMembers.find { it.id == chatInfo.chatAdminId }?.name.orEmpty()
            )
        )
        // Renders first, so uiState still holds the previous state while render runs.
        render(newState)
        uiState = newState
    }

    fun leaveChat() = LeaveChatCoroutine(this).leaveChat()

    fun deleteChat() = DeleteChatCoroutine(this).deleteChat()

    /**
     * Stops only the minute ticker.
     */
    override fun onCleared() {
        lifecycleJob?.cancel()
    }

    override fun prepareState(state: ChatState2) {
        uiState = state
    }

    private suspend fun loadChatInfo() {
        val response = chatInfoUseCase(chatInfo.id)
        // On any other result, the title and last message are skipped, but members are still
        // loaded below.
        if (response is ChatInfoResult.Success) {
            // The chat's name and member count, as the conversation's title shows them.
            render(uiState.copy(chatName = response.chatName, chatMembersCount = response.chatMembersCount))
            // Any failure while fetching or preparing the last message leaves it null, so
            // updateMessage is not called.
            val chatMessageUiModel = try {
                chatMessagesUseCase.lastMessage(chatInfo.id)?.let {
                    chatMessagesUseCase.init(it)
                }
            } catch(t: Throwable) {
                null
            }

            if (chatMessageUiModel != null) {
                chatInfoUseCase.updateMessage(chatMessageUiModel)
            }
        }

        // Appends to the list, and a failed request adds nothing because it falls back to an empty
        // list.
        chatMembers.addAll(networkRepository.chatMembers(chatInfo.id).getOrDefault(emptyList()))
    }

    fun startDownload() {
        // Does nothing if no attachment is pending or an earlier download is still running.
        val attachment = pendingAttachment ?: return
        if (downloadJob?.isActive == true) return

        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            withTimeout(DOWNLOAD_TIMEOUT) {
                // An attachment without a path ends the block without posting any result.
                val path = attachment.path ?: return@withTimeout
                (networkRepository.downloadFile(path)?.let { response ->
                    downloadFile(
                        contextHolder.context,
                        response,
                        attachment.name
                    )
                })?.let { file ->
                    mutableResult.postValue(ConsumableValue(ChatState.OpenFile(file)))
                }
                        ?: mutableResult.postValue(ConsumableValue(ChatState.Idle))
            }
        }
    }

    /**
     * One server message can show as several list items with the same id, such as a text item plus
     * attachment items. If every item of a message is selected, the message is deleted. Otherwise
     * the message is resent without the selected parts. For example, if message 5 shows text, a1
     * and a2 and only a1 is selected, it is sent again with text and [a2]. If only the text is
     * selected, it is sent with empty text and [a1, a2].
     */
    fun deleteSelectedMessages(
        selectedMessages: MutableList<ChatMessageUiModel>,
        chatItems: List<ChatMessageUiModel>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = selectedMessages.map { it.id }.distinct().map { messageId ->
                val actualMessageVariants = chatItems.filter { it.id == messageId }
                if (actualMessageVariants.size > 1) {
                    val selectedVariants = selectedMessages.filter { it.id == messageId }
                    if (actualMessageVariants.size == selectedVariants.size) {
                        // The whole message is selected, so it is deleted outright.
                        networkRepository.deleteItem(messageId)
                    } else {
                        // Only a part of the message is selected: resend it without the selected parts
                        val selectedAttachments = selectedVariants.filter { it.isAttachmentMessage() }
                        val nonSelectedMessages = selectedVariants.filter { !it.isAttachmentMessage() }
                        val actualAttachments = actualMessageVariants.filter { it.isAttachmentMessage() }
                        val nonActualMessages = actualMessageVariants.filter { !it.isAttachmentMessage() }
                        val attachmentIds = actualAttachments.mapNotNull {
                            it.attachment?.id
                        }.filterNot {
                            selectedAttachments.map { attachment -> attachment.attachment?.id }.contains(it)
                        }
                        val isSent = networkRepository.sendChatMessage(
                            ChatMessageRequestBody(
                                chatId = chatInfo.id,
                                attachmentIds = attachmentIds,
                                fromProfile = ChatMember(id = userPreferences.userId),
                                fromProfileId = userPreferences.userId,
                                text = if (nonSelectedMessages.isEmpty()) nonActualMessages.firstOrNull()?.text?.toString().orEmpty() else "",
                                isReported = nonActualMessages.firstOrNull()?.isReported ?: false
                            ),
                            messageId
                        ) != null
                        Pair(isSent, "")
                    }
                } else {
                    // The message has a single list item, so it is deleted outright.
                    networkRepository.deleteItem(messageId)
                }
            }
            // Empties the caller's own list, so its selection is cleared as well.
            selectedMessages.clear()
            when {
                // One failed delete or resend shows the system-unavailable error and skips the
                // refresh.
                result.any { !it.first } -> {
                    updateState(contextHolder.getString(R.string.error_system_not_available_message), isLoading = null)
                }
                else -> {
                    // Set directly, without a render; the refresh that follows reloads the
                    // messages.
                    uiState.draftMessage = null
                    updateMessage(false)
                }
            }
        }
    }

    companion object {
        /**
         * One minute, in milliseconds.
         */
        private const val DOWNLOAD_TIMEOUT = 60_000L
        /**
         * Compares year and day-of-year in the device's default time zone. For example, 23:59 and
         * 00:01 the next day count as different days.
         */
        private fun isSameDay(firstMillis: Long, secondMillis: Long): Boolean {
            val cal1 = Calendar.getInstance().apply { timeInMillis = firstMillis }
            val cal2 = Calendar.getInstance().apply { timeInMillis = secondMillis }
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        }
    }
}
