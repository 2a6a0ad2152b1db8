/*
 * Returns a new LessonViewState on each getViewState call, which Moxy then uses as the view state
 * for TestStagesFragmentPresenter.
 */
package ru.talrilix.school.library.ui.lessons.teststages

import app.lesson.stage.ui.LessonViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TestStagesFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return LessonViewState()
    }
}
