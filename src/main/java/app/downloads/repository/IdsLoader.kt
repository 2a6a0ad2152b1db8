package app.downloads.repository

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

/**
 * Sends all ids in one fetch, joined by commas, e.g. 3, 7 becomes "3,7".
 */
class IdsLoader(private val repository: LoadedBasesRepository) : (Collection<Any>) -> Single<List<BookVersionDTO>> {
    override fun invoke(ids: Collection<Any>): Single<List<BookVersionDTO>> {
        return repository.materialsRepository.fetchBooks(ids.joinToString(","))
    }
}
