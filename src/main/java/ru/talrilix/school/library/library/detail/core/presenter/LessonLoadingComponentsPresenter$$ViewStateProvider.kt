package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.LessonDialogViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies LessonDialogViewState as the view state for LessonLoadingComponentsPresenter.
 */
class `LessonLoadingComponentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is returned on each call.
        return LessonDialogViewState()
    }
}
