/*
 * Moxy finds this class by StudentLessonPresenter's name, and each getViewState call returns a new
 * PupilStatisticsViewState.
 */
package ru.talrilix.school.library.lesson_conduction.core.presenter

import app.lesson.view.PupilStatisticsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StudentLessonPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return PupilStatisticsViewState()
    }
}
