/*
 * Moxy looks this provider up by KesSubFilterPresenter's class name.
 */
package ru.talrilix.school.library.library.filters.kes.core.presenter

import app.filter.view.SelectedItemsViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies SelectedItemsViewState as the view state for KesSubFilterPresenter.
 */
class `KesSubFilterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new SelectedItemsViewState, so no recorded commands carry over from
        // an earlier one.
        return SelectedItemsViewState()
    }
}
