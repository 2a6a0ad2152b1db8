/*
 * Returns a new JournalViewState as the Moxy view state for EditMarkModePresenter, which queues
 * and replays its JournalMarkView commands.
 */
package ru.talrilix.school.library.journal.mark.core.presenter

import app.journal.mark.view.JournalViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `EditMarkModePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return JournalViewState()
    }
}
