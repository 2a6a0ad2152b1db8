/*
 * Builds TextBook lists from the downloads interactor's pairs of version and book DTO lists, first
 * dropping versions and books that BookMapper rejects for the session's user type. loadBooks maps
 * with LOADED status and, on success, hands the list to the materials repository, component
 * loading manager, deep-link handler and provider in that order. loadPendingBooks maps with
 * LOADING status and hands the list to none of them. Both read userSessionData.type inside the
 * map, so each emission is filtered by the type current at that moment.
 */
package app.book.loading

import app.book.update.UpdateCheckDependencies
import app.cache.factory.ReportManager
import app.deeplink.DeepLinkHandler
import app.di.cache.OnboardingRepository
import app.di.provider.EmptyMarker
import app.downloads.interactor.DownloadInteractor
import app.factory.storage.MaterialsRepository
import app.lesson.modal.ComponentLoadingManager
import app.library.mapping.BookMapper
import app.session.UserSessionData
import app.session2.TextBookProvider
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus
import io.reactivex.Single
import io.reactivex.functions.Function

class BookLoader(
    val baseUpdateReceiver: UpdateCheckDependencies,
    private val dataProvider: TextBookProvider,
    lrsStatisticsProvider: ReportManager,
    val remoteConfigManager: OnboardingRepository,
    private val downloadsInteractor: DownloadInteractor,
    activeGuestInteractor: EmptyMarker,
    private val materialsRepository: MaterialsRepository,
    private val downloaderFacade: ComponentLoadingManager,
    private val deepLinkProcessor: DeepLinkHandler,
    private val userSessionData: UserSessionData
) {

    // Keeps only the versions and books meant for the current user type,
    // then hands the resulting books to storage, downloads, deep links and the provider.
    fun loadBooks(): Single<List<TextBook>> = downloadsInteractor.loadedBooks
        .map { pair ->
            pair.first.filter { v -> BookMapper.isVersionValidForUser(v, userSessionData.type) } to
                    pair.second.filter { bookDto -> BookMapper.isBookDtoValidForUser(bookDto, userSessionData.type) }
        }
        .map(LoadedMapper)
        .doOnSuccess { t ->
            materialsRepository.addTextBooks(t)
            // doOnSuccess runs these calls before subscribers get the list; if one of them throws,
            // the later ones are skipped and the Single fails with that error.
            downloaderFacade.insertComponents(t)
            deepLinkProcessor.handleLoadedItems(t)
            dataProvider.putTextBooks(t)
        }

    /**
     * Same filtering as loadBooks, but the books are tagged LOADING and nothing is stored or
     * forwarded, so only the subscriber sees the list.
     */
    fun loadPendingBooks(): Single<List<TextBook>> = downloadsInteractor.pendingBooks
        .map { pair ->
            pair.first.filter { v -> BookMapper.isVersionValidForUser(v, userSessionData.type) } to
                    pair.second.filter { bookDto -> BookMapper.isBookDtoValidForUser(bookDto, userSessionData.type) }
        }
        .map(LoadingMapper)

    /**
     * Turns a filtered pair into TextBooks by passing ComponentStatus.LOADED to
     * BookMapper.toTextBooks.
     */
    object LoadedMapper : Function<Pair<List<BookVersionDTO>, List<BookDTO>>, List<TextBook>> {
        override fun apply(t: Pair<List<BookVersionDTO>, List<BookDTO>>) =
            BookMapper.toTextBooks(t, ComponentStatus.LOADED)
    }

    /**
     * Same as LoadedMapper, except the status passed is LOADING.
     */
    object LoadingMapper : Function<Pair<List<BookVersionDTO>, List<BookDTO>>, List<TextBook>> {
        override fun apply(t: Pair<List<BookVersionDTO>, List<BookDTO>>) =
            BookMapper.toTextBooks(t, ComponentStatus.LOADING)
    }
}
