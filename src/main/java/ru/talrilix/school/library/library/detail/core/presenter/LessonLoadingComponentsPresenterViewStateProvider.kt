/*
 * Hands Moxy a new LessonDialogViewState each time it requests a view state, so view commands go
 * through that class.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.LessonDialogViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `LessonLoadingComponentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LessonDialogViewState()
}
