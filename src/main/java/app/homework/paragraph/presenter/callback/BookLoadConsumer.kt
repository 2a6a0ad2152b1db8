/*
 * Handles a successful book load for the presenter. It casts the value to BookParagraphDTO,
 * appends its elements to presenter.paragraphs and applies the BookParams, then hides loading and
 * shows the accumulated list.
 */
package app.homework.paragraph.presenter.callback

import app.homework.paragraphs.BookParams
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.fragment.core.presenter.BookParagraphsPresenter

class BookLoadConsumer<T>(private val presenter: BookParagraphsPresenter,
                          private val bookParams:BookParams) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as BookParagraphDTO
        // Appends without clearing, so the shown list also contains anything already in
        // presenter.paragraphs.
        presenter.paragraphs.addAll(t.elements)
        t.applyBookParams(bookParams)
        presenter.viewState.hideLoading()
        presenter.viewState.showParagraphs(presenter.paragraphs)
    }
}
