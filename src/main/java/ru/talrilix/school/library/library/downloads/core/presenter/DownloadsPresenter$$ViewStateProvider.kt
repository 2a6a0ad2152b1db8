/*
 * Hands Moxy a new ReviewListViewState instance each time it asks for a view state.
 */
package ru.talrilix.school.library.library.downloads.core.presenter

import app.review.list.ui.ReviewListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DownloadsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ReviewListViewState()
}
