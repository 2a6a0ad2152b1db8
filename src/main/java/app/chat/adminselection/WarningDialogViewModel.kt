package app.chat.adminselection

import app.auth3.UserPreferences
import app.resources.BaseViewModel

class WarningDialogViewModel(
    private val userPreferences: UserPreferences,
) : BaseViewModel() {
    var state = WarningDialogState()

    override fun getState(): Any = state

    override fun prepareState(state: Any) {
        // Throws ClassCastException if handed anything other than WarningDialogState.
        this.state = state as WarningDialogState
    }
}
