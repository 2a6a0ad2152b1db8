package ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter

import app.pupil.lesson.test.view.TestViewStateWithControls
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds a presenter's view state by this class name: the pupil's test screen replays its
 * commands through TestViewStateWithControls.
 */
class `LessonTestPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TestViewStateWithControls()
    }
}
