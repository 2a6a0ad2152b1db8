package ru.talrilix.school.library.library.detail.media.core.presenter

import app.player.ui.PlayerViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies PlayerViewState as the view state for MaterialDetailMediaPresenter.
 */
class `MaterialDetailMediaPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is returned on each call.
        return PlayerViewState()
    }
}
