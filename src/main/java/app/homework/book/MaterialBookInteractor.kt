/*
 * Loads textbook data from two places: a book's table of contents from the API, keyed by its
 * eBookId and version joined with a dot (for example "abc" and "2" give "abc.2"), and book
 * materials for given subjects from the repository. Both calls are retried on SSL errors.
 */
package app.homework.book

import api.client.SchoolApi
import app.auth.session.retryObservableOnSslError
import app.factory.storage.MaterialsRepository
import app.search.MaterialsPageRequest
import io.reactivex.Observable
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class MaterialBookInteractor(val repository: MaterialsRepository, val service: SchoolApi) {

    fun getBookParagraphs(material: MaterialDTO): Observable<BookParagraphDTO> {
        val mes = material.eBookId + "." + material.version
        return service.getBookToc(mes).retryObservableOnSslError()
    }

    fun getMaterials(subjectIds: String): Observable<List<MaterialDTO>> {
        // Subject ids arrive comma-separated, so "3,7" becomes [3, 7], and any part that is not a
        // plain number throws NumberFormatException. Only the first page of up to 1000 results is
        // requested.
        val request = MaterialsPageRequest(
                types = listOf("books"),
                subjectIds = subjectIds.split(",").map(String::toLong),
                page = 1L,
                perPage = 1000L,
                bookTypeIds = listOf(2L, 5L)
        )
        return repository.loadMaterials(request).map { it.page.materials }.toObservable()
                .retryObservableOnSslError()
    }
}
