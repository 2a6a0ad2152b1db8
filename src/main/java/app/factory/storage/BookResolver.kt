/*
 * Turns a book id into a Single that first reads the memory cache through BookFetchTask and, if
 * that errors, fetches the book with its rating from the server and saves it locally.
 */
package app.factory.storage

import ru.talrilix.school.library.library.core.repository.model.BookDTO
import io.reactivex.Single
import io.reactivex.functions.Function

class BookResolver(@JvmField val repository: MaterialsRepository) : Function<Long, Single<BookDTO>> {

    override fun apply(id: Long): Single<BookDTO> {
        return repository.loadWithFallback(

            getLocal = { Single.fromCallable(BookFetchTask(repository.localStorage.memory, id, "Book")) },
            getRemote = { repository.remoteSource.api.getBookWithRating(id) },
            saveToLocal = { repository.localStorage.saveDetailedMaterial(it) }
        )
    }
}
