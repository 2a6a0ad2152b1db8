/*
 * Gives Moxy a ScheduleViewState as the view state for ScheduleItemCommentPresenter.
 */
package ru.talrilix.school.library.journal.comment.core.presenter

import app.journal.comment.view.ScheduleViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ScheduleItemCommentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ScheduleViewState()
    }
}
