package ru.talrilix.school.library.homework.homeworks.core.presenter

import app.homework.view.HomeworkListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the homework list's view state, which records the commands and replays them to a reattached view.
 */
class `HomeworkListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HomeworkListViewState()
    }
}
