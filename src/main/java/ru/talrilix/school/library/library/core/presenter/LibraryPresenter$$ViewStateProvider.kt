package ru.talrilix.school.library.library.core.presenter

import app.library.view.MaterialsViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies MaterialsViewState as the view state for LibraryPresenter.
 */
class `LibraryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is returned on each call.
        return MaterialsViewState()
    }
}
