package ru.talrilix.school.library.journal.grid.core.presenter

import app.journal.grid.view.JournalViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the journal grid's view state, which records the commands and replays them to a reattached view.
 */
class `JournalGridViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return JournalViewState()
    }
}
