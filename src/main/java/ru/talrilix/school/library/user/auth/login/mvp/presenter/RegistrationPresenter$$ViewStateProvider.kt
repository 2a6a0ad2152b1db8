/*
 * Gives Moxy a new RegistrationViewState on every request, which serves as the view state of
 * RegistrationPresenter.
 */
package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.auth.login.view.RegistrationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `RegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationViewState()
    }
}
