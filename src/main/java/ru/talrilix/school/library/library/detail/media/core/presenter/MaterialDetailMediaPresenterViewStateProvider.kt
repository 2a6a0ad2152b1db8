/*
 * Supplies Moxy with the view state for MaterialDetailMediaPresenter, returning a new
 * PlayerViewState on each call.
 */
package ru.talrilix.school.library.library.detail.media.core.presenter

import app.player.ui.PlayerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MaterialDetailMediaPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PlayerViewState()
    }
}
