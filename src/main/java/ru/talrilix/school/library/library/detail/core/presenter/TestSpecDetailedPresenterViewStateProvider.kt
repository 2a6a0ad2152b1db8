/*
 * Supplies Moxy with the view state for TestSpecDetailedPresenter, returning a new
 * MaterialLinkViewState on each call.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.MaterialLinkViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TestSpecDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MaterialLinkViewState()
    }
}
