/*
 * Moxy calls this to get a view state for MelbeVoPresenter.
 */
package ru.talrilix.school.library.journal.finals.core.presenter

import app.finals.view.FinalControlsViewState as MelbeVoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies MelbeVoViewState as the view state for MelbeVoPresenter.
 */
class `MelbeVoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        // A new instance is returned on every call; none is cached.
        return MelbeVoViewState()
    }
}
