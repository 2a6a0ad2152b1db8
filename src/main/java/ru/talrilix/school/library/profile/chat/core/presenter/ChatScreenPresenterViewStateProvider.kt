/*
 * Gives Moxy the view state object for ChatScreenPresenter.
 */
package ru.talrilix.school.library.profile.chat.core.presenter

import app.school.core.main.chat.screen.view.state.ChatScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChatScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A new ChatScreenViewState is built on every call, so no instance is shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ChatScreenViewState()
}
