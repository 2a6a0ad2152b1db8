/*
 * Holds the picker's AdminSelectionState; prepareState replaces it as a whole, and the fragment
 * also changes selectedMember directly.
 */
package app.chat.adminselection.member

import app.resources.BaseViewModel

class SelectionViewModel() : BaseViewModel<AdminSelectionState>() {
    public override var state = AdminSelectionState()

    override fun prepareState(state: AdminSelectionState) {
        this.state = state as AdminSelectionState
    }
}
