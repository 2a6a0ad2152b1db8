package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.MaterialModerationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `AtomicDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Gives this presenter the moderation view state, so its view commands are kept and
        // replayed to a reattached view.
        return MaterialModerationViewState()
    }
}
