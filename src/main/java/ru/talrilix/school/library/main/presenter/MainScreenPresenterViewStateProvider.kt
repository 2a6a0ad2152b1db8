/*
 * Moxy view-state provider for MainScreenPresenter; each getViewState call returns a new
 * MenuViewState.
 */
package ru.talrilix.school.library.main.presenter

import app.journal.view.MenuViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return MenuViewState()
    }
}
