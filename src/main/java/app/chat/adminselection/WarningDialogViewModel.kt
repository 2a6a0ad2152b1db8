/*
 * Keeps a WarningDialogState that starts from defaults; prepareState replaces it with the given
 * state as a whole.
 */
package app.chat.adminselection

import app.auth3.UserPreferences
import app.resources.BaseViewModel

class WarningDialogViewModel(
    private val userPreferences: UserPreferences,
) : BaseViewModel<WarningDialogState>() {
    public override var state = WarningDialogState()

    override fun prepareState(state: WarningDialogState) {
        this.state = state as WarningDialogState
    }
}
