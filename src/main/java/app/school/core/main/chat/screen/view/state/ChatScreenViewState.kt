package app.school.core.main.chat.screen.view.state

import moxy.MvpView
import moxy.viewstate.MvpViewState

/**
 * The view state of ChatScreenPresenter, whose view declares no commands: it only keeps the
 * attached views.
 */
class ChatScreenViewState : MvpViewState<MvpView>(), MvpView
