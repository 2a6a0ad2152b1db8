package app.report.view

import library.bookupdate.core.model.TextBookViewModel
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * The textbook update dialog: the list of books with newer versions, the update button state,
 * and closing once the download has started.
 */
@AddToEndSingle
interface TextBookUpdateView : MvpView {
    fun showBooks(viewModels: List<TextBookViewModel>)

    fun setSelectionVisible(visible: Boolean)

    fun showLoading()
}
