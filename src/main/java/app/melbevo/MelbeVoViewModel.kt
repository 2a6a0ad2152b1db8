package app.melbevo

import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel

class MelbeVoViewModel(
    val networkRepository: SchoolRepository,
    val userPreferences: UserPreferences
) : BaseViewModel() {

    /**
     * Returns the current snapshot held by this view model.
     */
    override fun getState(): MelbeVoViewState = state

    override fun prepareState(state: Any?) {
        // The unchecked cast throws ClassCastException for anything other than a
        // MelbeVoViewState, including null.
        setState(state as MelbeVoViewState)
    }

    fun setState(state: MelbeVoViewState) {
        this.state = state
    }

    private var state: MelbeVoViewState = MelbeVoViewState()
}
