/*
 * Gives Moxy a new ChipsViewState on every call, which serves as the view state of
 * LoginHelpPresenter.
 */
package ru.talrilix.school.library.user.auth.login.help.core.presenter

import app.chips.view.ChipsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `LoginHelpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return ChipsViewState()
    }
}
