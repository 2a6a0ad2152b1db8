/*
 * Turns a search text into the paragraphs to show. An empty text returns the stored bookParagraphs
 * unchanged. Otherwise each paragraph is deep-copied and passed to presenter.filterElements, and
 * it is kept only if elements remain.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

class FilterParagraphsMapper<T : Any, R : Any>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Function<T, R> {

    override fun apply(it: T): R {
        it as CharSequence
        val filter = it.toString()
        var result: List<BookParagraphDTO> = presenter.bookParagraphs
        if (filter.isNotEmpty()) {
            val temp = ArrayList<BookParagraphDTO>()

            for (item in presenter.bookParagraphs) {
                // Filtering works on a copy so the stored paragraphs stay whole for the next
                // search text.
                val item = item.deepCopy()
                presenter.filterElements(item, filter)
                if (item.elements.isNotEmpty()) temp += (item)
            }

            result = temp
        }
        return result as R
    }



}
