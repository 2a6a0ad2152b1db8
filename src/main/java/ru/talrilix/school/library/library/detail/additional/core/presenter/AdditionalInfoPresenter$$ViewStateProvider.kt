package ru.talrilix.school.library.library.detail.additional.core.presenter

import app.additional.view.PageViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `AdditionalInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state per call, so presenters never share the commands they replay.
        return PageViewState()
    }
}
