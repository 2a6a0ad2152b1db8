/*
 * Passes every component except the current textbook's main component. While textBook is null,
 * every component passes.
 */
package app.detail.rx

import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter
import ru.talrilix.school.library.model.TextbookComponent

class NonMainComponentFilter(
    private val presenter: BookDetailedPresenter
) : (TextbookComponent) -> Boolean {
    override fun invoke(c: TextbookComponent): Boolean {
        return c != presenter.textBook?.mainComponent
    }
}
