/*
 * Gives Moxy a new SelectionViewState on each request, serving as the view state behind
 * FiltersPresenter's viewState.
 */
package ru.talrilix.school.library.library.filters.core.presenter

import app.selection.view.SelectionViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FiltersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SelectionViewState()
    }
}
