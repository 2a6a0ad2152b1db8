/*
 * An RxJava error handler that ignores the throwable and returns the remote book-versions request,
 * mapped to a TextBook by TextBookAssembler.
 */
package app.factory

import ru.talrilix.school.library.library.core.repository.model.BookDTO
import io.reactivex.functions.Function

class BookFallbackLoader (val loader: MaterialLoader, val bookDto: BookDTO)
        : Function<Throwable, Any> {

    override fun apply(t: Throwable): Any {
        return loader.repository.remote.api.getBookVersions(bookDto.id).map(TextBookAssembler(this))
    }

}
