/*
 * Returns a new ClosableViewState as the Moxy view state for SetMarkModePresenter's
 * MarkRefreshView commands.
 */
package ru.talrilix.school.library.journal.mark.core.presenter

import app.journal.mark.view.ClosableViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SetMarkModePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ClosableViewState()
    }
}
