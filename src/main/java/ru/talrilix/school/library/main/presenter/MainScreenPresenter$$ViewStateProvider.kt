package ru.talrilix.school.library.main.presenter

import app.journal.view.MenuViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this by name, so it must match MainScreenPresenter exactly.
 */
open class `MainScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MenuViewState()
    }
}
