package app.factory.storage

import app.search.CachePolicy
import app.search.CacheStrategy
import app.search.CacheStrategyRequest
import app.search.MaterialsPageRequest
import app.factory.storage.source.MaterialsRequestDeps
import app.cache.paging.CachedPage
import app.session.UserSessionData
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage
import io.reactivex.Single
import java.net.UnknownHostException

class MaterialsRepository(
    val localStorage: MaterialsLocalStorage,
    val remoteSource: MaterialsRequestDeps,
    val userSessionData: UserSessionData
) {

    /**
     * Any failure of getLocal, not just a cache miss, triggers the remote load, and only remote
     * results are saved locally.
     */
    fun <M> loadWithFallback(
        getLocal: () -> Single<M>,
        getRemote: () -> Single<M>,
        saveToLocal: (M) -> Unit
    ): Single<M> {
        return getLocal().onErrorResumeNext(RemoteFallback(getRemote, saveToLocal))
    }


    fun fetchBooks(
        ebookIds: String
    ): Single<List<BookVersionDTO>> {
        // Book versions always come straight from the remote API, with a fixed limit of 1000 per
        // call.
        return remoteSource.api.getBookVersionsByEbookIds(ebookIds, 1000)
    }

    /** The downloaded books of [ebookIds], one card request a book, in the order given. */
    fun loadMaterials(ebookIds: Collection<Long>): Single<List<BookDTO>> =
        io.reactivex.Observable.fromIterable(ebookIds).concatMapSingle { remoteSource.api.getBookWithRating(it) }.toList()

    fun loadMaterials(
        request: MaterialsPageRequest
    ): Single<CachedPage> {
        // Local fetch with the default policy; on any local error the materials are requested from
        // the network and cached.
        val memoryResponse = localStorage.fetchResponse(request, CachePolicy())
            .onErrorResumeNext(ResponseCacher(request, this))

        // Without a network connection, fall back to the in-memory cache
        val networkResponse = memoryResponse.onErrorResumeNext { throwable: Throwable ->
            if (throwable is UnknownHostException) {
                // Retried only for UnknownHostException, with the memory-only strategy, so other
                // network errors still reach the caller.
                localStorage.fetchResponse(request, CacheStrategyRequest(CacheStrategy.MEMORY))
            } else {
                // Rethrows the original error unchanged as a failed source.
                Single.error<CachedPage>(throwable)
            }
        }

        return networkResponse
    }

    /** The same page load under the name the library screen calls it by. */
    fun materials(request: MaterialsPageRequest): Single<CachedPage> = loadMaterials(request)

    /** Custom compilations by their ids ("1,2,3"), always from the server. */
    fun loadCustomCompilation(ids: String): Single<List<CustomCompilationDTO>> =
        remoteSource.api.getCustomCompilations(ids).firstOrError()

    /** Keeps the loaded textbooks in local storage, keyed by material id. */
    fun addTextBooks(textBooks: List<TextBook>) {
        for (textBook in textBooks) {
            localStorage.saveTextBook(textBook)
        }
    }
}
