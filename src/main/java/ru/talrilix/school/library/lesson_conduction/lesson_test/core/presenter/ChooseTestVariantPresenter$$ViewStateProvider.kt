package ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter

import app.pupil.lesson.test.view.TestViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds a presenter's view state by this class name: the variant choice replays its commands
 * through TestViewState.
 */
class `ChooseTestVariantPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TestViewState()
    }
}
