package ru.talrilix.school.library.support.report.core.presenter

import app.report.view2.ReportViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the support form's view state, which records the commands and replays them to a
 * reattached view.
 */
class `ReportPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReportViewState()
    }
}
