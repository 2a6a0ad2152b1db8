/*
 * Shows the emitted list as book paragraphs. The cast is unchecked, so a list holding other
 * elements fails only when an element is read as a paragraph model.
 */
package app.detail.rx

import app.material.model.ParagraphViewModel as BookElementModel
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter

class ListRenderConsumer<T>(
    private val presenter: BookDetailedPresenter
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        presenter.viewState.showParagraphs(t as List<BookElementModel>)
    }
}
