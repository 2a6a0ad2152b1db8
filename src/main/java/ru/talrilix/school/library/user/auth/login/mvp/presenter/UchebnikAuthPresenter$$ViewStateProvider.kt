/*
 * Returns a new AuthViewState each time Moxy asks for the view state of UchebnikAuthPresenter.
 */
package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.auth.login.view.AuthViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `UchebnikAuthPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return AuthViewState()
    }
}
