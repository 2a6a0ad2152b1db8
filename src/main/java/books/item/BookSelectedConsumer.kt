/*
 * Turns a selected book into BookParams for the hosting picker activity, then collapses the search
 * field. When selectActivity returns null, the activity gets nothing and only the collapse
 * happens.
 */
package books.item

import app.homework.paragraphs.BookParams
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class BookSelectedConsumer<T>( private val fragment: BooksFragment) : Consumer<Any> {
    override fun accept(book: Any) {
        fragment.selectActivity?.onParagraphChosen(
                BookParams(
                        eBookId = (book as MaterialDTO).eBookId,
                        title = book.name,
                        bookContentType = book.bookContentType,
                        version = book.version,
                        type = book.type
                )
        )

        // searchItem is lateinit and set in onCreateOptionsMenu, so a selection that arrives
        // before the menu exists throws here.
        fragment.searchItem.collapseActionView()
    }

}
