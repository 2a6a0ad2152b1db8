package app.chat.adminselection.member

import app.resources.BaseViewModel

/**
 * Holds the member list and current selection for MemberSelectionFragment.
 */
class SelectionViewModel() : BaseViewModel() {
    var state = AdminSelectionState()

    override fun getState(): Any = state

    override fun prepareState(state: Any) {
        // Throws ClassCastException if handed anything other than AdminSelectionState.
        this.state = state as AdminSelectionState
    }
}
