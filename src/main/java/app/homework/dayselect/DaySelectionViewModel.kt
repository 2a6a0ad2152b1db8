/*
 * Holds the day-selection screen's current state and the repository that the loaders in this
 * package query, render through and store states into.
 */
package app.homework.dayselect

import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel

class DaySelectionViewModel(
    val networkRepository: SchoolRepository,
    userPreferences: UserPreferences
) : BaseViewModel<DaySelectionViewState>() {

    public override var state = DaySelectionViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: DaySelectionViewState) {
        this.state = state
    }
}
