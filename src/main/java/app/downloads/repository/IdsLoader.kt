package app.downloads.repository

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

/**
 * Sends all ids in one fetch, joined by commas, a base id as its base is named (eight hex digits, as the
 * versions' ebook_id reads), e.g. 3, 26 becomes "00000003,0000001A".
 */
class IdsLoader(private val repository: LoadedBasesRepository) : (Collection<Any>) -> Single<List<BookVersionDTO>> {
    override fun invoke(ids: Collection<Any>): Single<List<BookVersionDTO>> {
        return repository.materialsRepository.fetchBooks(ids.joinToString(",") { if (it is Long) String.format("%08X", it) else it.toString() })
    }
}
