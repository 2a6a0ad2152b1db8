package ru.talrilix.school.library.journal.finals.core.presenter

import app.finals.view.MarksViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies MarksViewState as the view state for SetMelbeVoPresenter.
 */
class `SetMelbeVoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MarksViewState()
    }
}
