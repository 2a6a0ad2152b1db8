/*
 * Forwards a row click to the holder's publisher as the bound book and ignores the click value
 * itself.
 */
package books.item

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class BookClickConsumer<T>( private val fragment: BookViewHolder, private val book: MaterialDTO) : Consumer<Any> {
    override fun accept(paragraph: Any) {
        fragment.publisher.onNext(book)
    }

}
