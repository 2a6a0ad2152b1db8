package teacher.lesson.homework

import app.resources.BaseViewModel

/**
 * Stateless view model; the plain object only satisfies the base type's state requirement.
 */
class ValueHolderPresenter: BaseViewModel<Any>() {
    override var state: Any = Any()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: Any) {
        this.state = state
    }
}
