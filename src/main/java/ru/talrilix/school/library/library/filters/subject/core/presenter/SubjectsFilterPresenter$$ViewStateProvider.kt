/*
 * Pairs SubjectsFilterPresenter with SubjectsAddViewState, so Moxy can build the view state that
 * the presenter's viewState calls go through.
 */
package ru.talrilix.school.library.library.filters.subject.core.presenter

import app.library.filter.subject.contract.SubjectsAddViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies SubjectsAddViewState as the view state for SubjectsFilterPresenter.
 */
class `SubjectsFilterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state on every call, so no recorded commands are shared between calls.
        return SubjectsAddViewState()
    }
}
