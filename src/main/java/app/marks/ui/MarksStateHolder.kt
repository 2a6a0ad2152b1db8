package app.marks.ui

import app.resources.BaseViewModel

/**
 * The pager host has no real state, so it keeps a placeholder object to satisfy BaseViewModel.
 */
class MarksStateHolder : BaseViewModel<Any>() {

    private var value: Any = Any()

    override var state: Any
        get() = value
        set(value) {
            this.value = value
        }

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: Any) {
        this.state = state
    }
}
