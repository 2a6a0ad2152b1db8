package app.downloads.repository

import app.search.MaterialsPageRequest
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO

/**
 * Loads the materials for the given ebook ids from the materials repository.
 */
internal class BookMaterialsLoader(private val repository: LoadedBasesRepository) : (Collection<Long>) -> Single<List<BookDTO>> {
    override fun invoke(ebookIds: Collection<Long>): Single<List<BookDTO>> {
        // One page holds every requested book; other material types in the answer are left out.
        return repository.materialsRepository.loadMaterials(
            MaterialsPageRequest(types = listOf("books"), ids = ebookIds.toList(), page = 1L, perPage = ebookIds.size.toLong())
        ).map { it.page.materials.filterIsInstance<BookDTO>() }
    }
}
