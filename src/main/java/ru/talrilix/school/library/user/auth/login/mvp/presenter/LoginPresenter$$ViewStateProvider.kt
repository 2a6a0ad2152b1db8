package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.auth.login.view.LoginViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this by name, so it must match LoginPresenter exactly.
 */
open class `LoginPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return LoginViewState()
    }
}
