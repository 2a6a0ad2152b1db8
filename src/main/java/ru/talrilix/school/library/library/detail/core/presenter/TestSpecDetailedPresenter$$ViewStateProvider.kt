package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.MaterialLinkViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies MaterialLinkViewState as the view state for TestSpecDetailedPresenter.
 */
class `TestSpecDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is returned on each call.
        return MaterialLinkViewState()
    }
}
