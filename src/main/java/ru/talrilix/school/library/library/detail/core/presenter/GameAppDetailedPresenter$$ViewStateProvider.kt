/*
 * Supplies Moxy with a new ButtonsViewState as the view state that records commands for
 * GameAppDetailedPresenter's view.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.ButtonsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GameAppDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ButtonsViewState()
}
