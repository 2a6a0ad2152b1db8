/*
 * Gives Moxy WebActivityPresenter's view state.
 */
package ru.talrilix.school.library.web.core.presenter

import app.web.view.ContentViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `WebActivityPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        // A new ContentViewState on every call, so recorded commands are never shared.
        return ContentViewState()
    }
}
