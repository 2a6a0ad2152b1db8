/*
 * Relays a book from a holder's publisher into the adapter-wide publisher; any value that is not a
 * MaterialDTO throws on the cast.
 */
package preview.list

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class PreviewConsumer<T>( private val adapter: PreviewAdapter) : Consumer<Any> {
    override fun accept(book: Any) {
        adapter.publisher.onNext(book as MaterialDTO)
    }
}
