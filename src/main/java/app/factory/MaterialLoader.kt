/*
 * Loads four kinds of material by document id. Each one comes back as a Single that first reads
 * repository.local.memory through a type-specific loader given the id and a page tag. Every method
 * uses the same chain: the read runs on the IO scheduler, any error from it is handed to
 * FallbackOnError together with the type's remote API request, and the value that finally succeeds
 * goes to MaterialCacheWriter. Other classes reach through this loader: BookSaver uses
 * dataProvider and the local repository, while BookFallbackLoader and TextBookAssembler use the
 * remote API and loadedBasesParser.
 */
package app.factory

import app.etbook.data.EtBookDataSource
import app.materials.detail.BookLoader
import app.materials.detail.ComposedDocumentLoader
import app.materials.detail.DetailedMaterialRepository
import app.materials.detail.FallbackOnError
import app.materials.detail.GameAppLoader
import app.materials.detail.MaterialCacheWriter
import app.materials.detail.TestSpecificationLoader
import app.session2.TextBookProvider
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.ComposedDocumentDTO
import ru.talrilix.school.library.library.core.repository.model.GameAppDTO
import ru.talrilix.school.library.library.core.repository.model.TestSpecificationDTO
import io.reactivex.Single

class MaterialLoader (
    val repository: DetailedMaterialRepository,
    journalsRepository: EtBookDataSource,
    val dataProvider: TextBookProvider
) {

    /**
     * The three methods below repeat this chain; they differ only in the API call, the loader type
     * and the page tag.
     */
    fun loadBook(documentId: Long): Single<BookDTO> {
        val page = "Book"

        // This method only builds the request and passes it on; it never subscribes to it here.
        val remoteSource = repository.remote.api.getBookWithRating(documentId)
        val localSource = Single.fromCallable(BookLoader(repository.local.memory, documentId, page))

        // subscribeOn applies to the callable, so the memory read runs on the IO scheduler.
        // doOnSuccess comes after onErrorResumeNext, so MaterialCacheWriter also receives a value
        // that came through the fallback.
        return localSource
            .subscribeOn(repository.schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteSource))
            .doOnSuccess(MaterialCacheWriter(repository))
    }

    fun loadComposedDocument(documentId: Long): Single<ComposedDocumentDTO> {
        val page = "ComposedDocument"

        val remoteSource = repository.remote.api.getComposedDocument(documentId, true)
        val localSource = Single.fromCallable(ComposedDocumentLoader(repository.local.memory, documentId, page))

        return localSource
            .subscribeOn(repository.schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteSource))
            .doOnSuccess(MaterialCacheWriter(repository))
    }

    fun loadGameApp(documentId: Long): Single<GameAppDTO> {
        val page = "GameApp"

        val remoteSource = repository.remote.api.getGameApp(documentId, true)
        val localSource = Single.fromCallable(GameAppLoader(repository.local.memory, documentId, page))

        return localSource
            .subscribeOn(repository.schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteSource))
            .doOnSuccess(MaterialCacheWriter(repository))
    }

    fun loadTestSpecification(documentId: Long): Single<TestSpecificationDTO> {
        val page = "TestSpecification"

        val remoteSource = repository.remote.api.getTestSpecification(documentId, true)
        val localSource = Single.fromCallable(TestSpecificationLoader(repository.local.memory, documentId, page))

        return localSource
            .subscribeOn(repository.schedulerProvider.getIoScheduler())
            .onErrorResumeNext(FallbackOnError(remoteSource))
            .doOnSuccess(MaterialCacheWriter(repository))
    }
}
