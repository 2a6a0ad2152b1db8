package ru.talrilix.school.library.book_content.presenter

import app.ui.settings.WebViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies WebViewState as the view state for BookContentPresenter.
 */
class `BookContentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is returned on each call.
        return WebViewState()
    }
}
