package app.factory.storage

import ru.talrilix.school.library.library.core.repository.model.BookDTO
import io.reactivex.Single as m
import io.reactivex.functions.Function as g

/**
 * Resolves a book by id, local storage first and the remote source only when the local load fails.
 */
class BookResolver(@JvmField val repository: MaterialsRepository) : g<Long, m<BookDTO>> {

    override fun apply(id: Long): m<BookDTO> {
        // A book fetched remotely is written back to local storage before it reaches the caller.
        return repository.loadWithFallback(

            getLocal = { m.fromCallable(BookFetchTask(repository.localStorage.memory, id, "Book")) },
            getRemote = { repository.remoteSource.api.getBookWithRating(id) },
            saveToLocal = { repository.localStorage.saveDetailedMaterial(it) }
        )
    }
}
