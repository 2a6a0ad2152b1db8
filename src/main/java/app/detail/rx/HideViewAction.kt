/*
 * RxJava Action that switches the book view to its paragraph-loading state when run.
 */
package app.detail.rx

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter

class HideViewAction(
    private val presenter: BookDetailedPresenter
) : Action {
    override fun run() {
        presenter.viewState.showParagraphsLoading()
    }
}
