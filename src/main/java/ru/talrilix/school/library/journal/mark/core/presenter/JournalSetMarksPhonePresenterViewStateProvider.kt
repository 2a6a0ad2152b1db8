/*
 * Returns a new MarkListViewState as the Moxy view state through which
 * JournalSetMarksPhonePresenter's MarkListView commands pass.
 */
package ru.talrilix.school.library.journal.mark.core.presenter

import app.journal.mark.view.MarkListViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `JournalSetMarksPhonePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MarkListViewState()
    }
}
