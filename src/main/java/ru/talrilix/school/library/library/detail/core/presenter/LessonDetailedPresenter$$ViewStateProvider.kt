/*
 * Supplies Moxy with a new LessonViewState as the view state that records commands for
 * LessonDetailedPresenter's view.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.LessonViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LessonDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LessonViewState()
}
