/*
 * Moxy finds this provider by the presenter's class name with a $$ViewStateProvider suffix.
 */
package ru.talrilix.school.library.book_update.core.presenter

import app.report.view.ReportViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies ReportViewState as the view state for TextBookUpdateDialogPresenter.
 */
class `TextBookUpdateDialogPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call returns a new instance, so recorded commands are never shared between calls.
        return ReportViewState()
    }
}
