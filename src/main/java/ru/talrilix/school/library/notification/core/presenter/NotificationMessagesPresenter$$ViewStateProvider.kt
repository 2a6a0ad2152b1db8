package ru.talrilix.school.library.notification.core.presenter

import app.notification.view.NotificationsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the platform messages dialog's view state, which records the commands and replays them to a reattached view.
 */
class `NotificationMessagesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return NotificationsViewState()
    }
}
