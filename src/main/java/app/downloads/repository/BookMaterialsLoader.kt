package app.downloads.repository

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO

/**
 * Passes book ids to the materials repository's loadMaterials in one call. VersionsLoader uses it
 * only when ids remain.
 */
internal class BookMaterialsLoader(private val repository: LoadedBasesRepository) : (Collection<Long>) -> Single<List<BookDTO>> {
    override fun invoke(ebookIds: Collection<Long>): Single<List<BookDTO>> {
        return repository.materialsRepository.loadMaterials(ebookIds)
    }
}
