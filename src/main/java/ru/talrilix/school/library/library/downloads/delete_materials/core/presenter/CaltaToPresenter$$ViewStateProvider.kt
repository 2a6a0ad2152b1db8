/*
 * Gives Moxy a new ReviewViewState on each getViewState call, which serves as the view state
 * behind CaltaToPresenter's viewState.
 */
package ru.talrilix.school.library.library.downloads.delete_materials.core.presenter

import app.downloads.view.ReviewViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies ReviewViewState as the view state for CaltaToPresenter.
 */
class `CaltaToPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReviewViewState()
    }
}
