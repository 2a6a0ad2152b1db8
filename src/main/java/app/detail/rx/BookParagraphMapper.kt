/*
 * Adapts the presenter's paragraph flattening to an RxJava Function. The input is cast to
 * BookParagraphDTO, its elements are flattened with 0 as the second argument, and the result is
 * cast unchecked to R.
 */
package app.detail.rx

import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter

class BookParagraphMapper<T : Any, R : Any>(
    private val presenter: BookDetailedPresenter
) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        return presenter.flattenParagraphs((t as BookParagraphDTO).elements, 0) as R
    }
}
