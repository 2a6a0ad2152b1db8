/*
 * Supplies Moxy with a new HomeworkViewState as the view state for HomeworkTaskPresenter.
 */
package ru.talrilix.school.library.homework.task.core

import app.homework.view2.HomeworkViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HomeworkTaskPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HomeworkViewState()
    }
}
