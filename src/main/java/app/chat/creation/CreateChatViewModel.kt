package app.chat.creation

import app.chat.data.SchoolRepository
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import kotlinx.coroutines.Job

class CreateChatViewModel(
        val userPreferences: UserPreferences,
        val networkRepository: SchoolRepository
) : BaseViewModel<CreateChatViewState>() {
    /**
     * Holds the running job, if any, so it can be cancelled; null means nothing to cancel.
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

    /**
     * Keeps the rest of the state and only sets the message; renders before storing.
     */
    fun showError(error: String) {
        val errorState = state.copy(errorMessage = error)
        render(errorState)
        state = errorState
    }
}
