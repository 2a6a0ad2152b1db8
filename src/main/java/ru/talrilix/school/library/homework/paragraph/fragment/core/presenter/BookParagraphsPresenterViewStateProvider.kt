/*
 * Supplies a fresh ParagraphsViewState as the Moxy view state for the book paragraphs presenter.
 */
package ru.talrilix.school.library.homework.paragraph.fragment.core.presenter

import app.homework.paragraph.view.ParagraphsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class BookParagraphsPresenterViewStateProvider : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ParagraphsViewState()
}
