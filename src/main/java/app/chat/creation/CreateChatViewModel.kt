/*
 * Holds the state of the create or edit chat screen and starts its background work. Each network
 * action launches a coroutine object on Dispatchers.IO in viewModelScope. The view model passes
 * itself to that object, so the coroutine can read state, the repository, the string source and
 * the navigator, and publish new states. The coroutines and showError render a new state first and
 * only then store it in state.
 */
package app.chat.creation

import ru.talrilix.school.data.model.ui.notification.ChatMemberType
import ru.talrilix.school.data.model.network.notifications.Chat
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import app.chat.data.SchoolRepository
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import kotlinx.coroutines.Job

class CreateChatViewModel(
        val userPreferences: UserPreferences,
        val networkRepository: SchoolRepository
) : BaseViewModel<CreateChatViewState>() {
    /**
     * Only the most recently launched job is kept, so cancelCurrentJob and stop reach that job
     * alone.
     */
    private var currentJob: Job? = null
    public override var state: CreateChatViewState = CreateChatViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: CreateChatViewState) {
        this.state = state
    }

    fun cancelCurrentJob() {
        currentJob?.cancel()
    }

    fun showError(error: String) {
        val errorState = state.copy(errorMessage = error)
        render(errorState)
        state = errorState
    }

    fun navigateBack() {
        navigator.goBack()
    }

    /**
     * Stops the running load or save, so its result does not arrive after the screen changed.
     */
    fun stop() {
        cancelCurrentJob()
    }

    fun createChat(chatName: String) {
        // The launched coroutine is a child of viewModelScope, so it is also cancelled when that
        // scope is cancelled as the view model is cleared.
        currentJob = viewModelScope.launch(Dispatchers.IO) {
            CreateChatCoroutine(this, this@CreateChatViewModel, chatName).run()
        }
    }

    fun editChat(chatName: String, chat: Chat) {
        currentJob = viewModelScope.launch(Dispatchers.IO) {
            UpdateChatCoroutine(this, this@CreateChatViewModel, chat, chatName).run()
        }
    }

    fun loadCurrentMembers(memberIds: List<Int>) {
        currentJob = viewModelScope.launch(Dispatchers.IO) {
            LoadCurrentChatMembersCoroutine(this, this@CreateChatViewModel, memberIds).run()
        }
    }

    /**
     * Searches members of the chosen type with the screen's filters; a search started by typing
     * shows no progress dialog.
     */
    fun loadNewMembers(
        isByTyping: Boolean,
        searchMemberType: ChatMemberType,
        searchValue: String?,
        classUnitId: Int?,
        classLevelId: Int?,
        isParent: Boolean,
        teacherSubjectConnectionId: Int?,
        teacherSubjectIds: List<Int>,
        isClassroomTeacher: Boolean,
    ) {
        // Cancelling the previous job first keeps a superseded search, load or save from running
        // alongside this one.
        cancelCurrentJob()
        currentJob = viewModelScope.launch(Dispatchers.IO) {
            // MemberSearchCoroutine runs through its invoke operator; a null search value is
            // passed as an empty string.
            MemberSearchCoroutine(
                this@CreateChatViewModel,
                !isByTyping,
                searchMemberType,
                searchValue.orEmpty(),
                classUnitId,
                classLevelId,
                isParent,
                teacherSubjectConnectionId,
                teacherSubjectIds,
                isClassroomTeacher
            )()
        }
    }
}
