/*
 * Loads book versions paired with their books, either for given ebook ids or for bases listed in
 * the local base cache. loadEbooks fetches versions through IdsLoader. Then zipDependent pairs
 * them with the books VersionsLoader loads for those versions. loadedBooks keeps only LOADED
 * bases. pendingBooks keeps bases that are not LOADED but are LOADING, RELOADING or paused. Both
 * list bases on the repository's single scheduler and pass the resulting ids through
 * EbookIdsLoader back into loadEbooks.
 */
package app.downloads.interactor

import app.auth.session.filterListContent
import app.auth.session.mapToBaseIds
import app.auth.session.runIfNotEmptyOrElse
import app.auth.session.zipDependent
import app.downloads.repository.EmptySingleSupplier
import app.downloads.repository.IdsLoader
import app.downloads.repository.LoadedBasesRepository
import app.downloads.repository.ActiveStatusFilter
import app.downloads.repository.PausedStatusFilter
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

class DownloadInteractor(val downloadsRepository: LoadedBasesRepository) {

    /**
     * An empty id list skips the fetch, and EmptySingleSupplier gives an empty version list
     * instead. VersionsLoader then finds no book ids, so the books come out empty as well.
     */
    fun loadEbooks(ebookIds: List<Long>): Single<Pair<List<BookVersionDTO>, List<BookDTO>>> {
        return ebookIds
            .runIfNotEmptyOrElse(IdsLoader(downloadsRepository), EmptySingleSupplier)
            .zipDependent(VersionsLoader(this))
    }

    /** Versions and books of every base already downloaded. */
    val loadedBooks: Single<Pair<List<BookVersionDTO>, List<BookDTO>>>
        get() = downloadsRepository.loadLoadedBases()
            .mapToBaseIds(EbookIdsLoader(this))

    /** Versions and books of the bases still downloading, reloading or paused. */
    val pendingBooks: Single<Pair<List<BookVersionDTO>, List<BookDTO>>>
        get() = downloadsRepository.loadedBasesParser.listBases()
            .filterListContent { base -> base.status != ComponentStatus.LOADED && (ActiveStatusFilter(base) || PausedStatusFilter(base)) }
            .subscribeOn(downloadsRepository.schedulerProvider.getSingleScheduler())
            .mapToBaseIds(EbookIdsLoader(this))
}
