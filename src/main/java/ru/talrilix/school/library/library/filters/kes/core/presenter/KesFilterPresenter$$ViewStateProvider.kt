/*
 * Moxy finds this provider by KesFilterPresenter's name; every getViewState call builds a new
 * KesFilterViewState.
 */
package ru.talrilix.school.library.library.filters.kes.core.presenter

import app.kes.filter.core.view.KesFilterViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies KesFilterViewState as the view state for KesFilterPresenter.
 */
class `KesFilterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return KesFilterViewState()
    }
}
