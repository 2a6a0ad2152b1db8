/*
 * Handles a failed book load. It casts the value to Throwable, hides loading and shows the message
 * that the presenter's errorMessageFactory builds from the error.
 */
package app.homework.paragraph.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.paragraph.fragment.core.presenter.BookParagraphsPresenter

class BookLoadErrorConsumer<T>(private val presenter: BookParagraphsPresenter) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        presenter.viewState.hideLoading()
        presenter.viewState.showError(presenter.errorMessageFactory.describe(t))
    }
}
