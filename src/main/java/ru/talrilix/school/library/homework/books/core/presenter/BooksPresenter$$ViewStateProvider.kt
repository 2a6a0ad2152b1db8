/*
 * Gives Moxy the view state for BooksPresenter, building a fresh BookPreviewViewState on each
 * call.
 */
package ru.talrilix.school.library.homework.books.core.presenter

import app.books.preview.BookPreviewViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BooksPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BookPreviewViewState()
}
