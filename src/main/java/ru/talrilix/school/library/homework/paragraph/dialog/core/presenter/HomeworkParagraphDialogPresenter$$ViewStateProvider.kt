package ru.talrilix.school.library.homework.paragraph.dialog.core.presenter

import app.books.view.BooksViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this by name, so it must match HomeworkParagraphDialogPresenter exactly.
 */
open class `HomeworkParagraphDialogPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return BooksViewState()
    }
}
