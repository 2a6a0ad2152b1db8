/*
 * Drives the downloaded-materials list. loadBooksByQuery reads the loaded bases from the
 * repository and keeps the books the current user type may see. It turns them into card view
 * models on the main thread and caches them, and filterBooks then narrows that cache by a text
 * query. A component listener, registered between attachView and detachView, repeats the load with
 * the query property on every component change. Each load adds its subscription to
 * compositeDisposable, which is disposed only in onDestroy.
 */
package ru.talrilix.school.library.library.downloads.core.presenter

import app.auth.session.mapToBaseIds
import app.auth.session.toViewModels
import app.di.ErrorHandlerPresenter
import app.download.manager.DownloadStatus
import app.downloads.interactor.DownloadInteractor
import app.downloads.interactor.EbookIdsReloader
import app.downloads.presenter.BookDtoMapper
import app.session.UserSessionData
import lesson.content.TextbookComponentListener
import app.lesson.modal.ComponentLoadingManager
import app.lesson.ui.NavigationMenuRelay
import app.library.mapping.BookMapper
import app.library.model.LibraryCardViewModel
import app.network.errors.ErrorMessageResolver
import app.review.list.ui.MaterialsListView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextbookComponent

@InjectViewState
class DownloadsPresenter constructor(
    val router: ErrorHandlerPresenter,
    private val errorMessagesFactory: ErrorMessageResolver,
    val schedulerProvider: SchedulerProvider,
    val downloadsInteractor: DownloadInteractor,
    private val menuController: NavigationMenuRelay,
    private val userSessionData: UserSessionData,
    private val downloaderFacade: ComponentLoadingManager
) : MvpPresenter<MaterialsListView>() {

    /**
     * Every loadBooksByQuery call adds one subscription here, so they accumulate until onDestroy
     * disposes them all.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Cache of the last successful load. It is null while a load is in flight, so a filterBooks
     * call during that time yields an empty result.
     */
    private var books: List<LibraryCardViewModel>? = null
    /**
     * The setter needs another JVM name because the setRefreshing function below would otherwise
     * clash with it on the JVM signature setRefreshing(Boolean).
     */
    @set:JvmName("assignRefreshing")
    var refreshing = false
    /**
     * Only the download listener reads this property; loadBooksByQuery and filterBooks use their
     * own query parameter.
     */
    var query = ""

    private val downloadListener = object : TextbookComponentListener {

        override fun onComponentAdded(item: TextbookComponent) {
        }

        override fun onComponentChanged(item: TextbookComponent, canShowNotification: Boolean, downloadStatus: DownloadStatus?) {
            // Any component change triggers a full reload from the repository. The other listener
            // events are ignored.
            loadBooksByQuery(query)
        }

        override fun onComponentRemoved(item: TextbookComponent) {
        }

        override fun onComponentSelected(item: TextbookComponent) {
        }

        override fun onComponentPositioned(item: TextbookComponent, phase: Int) {
        }

        override fun onComponentUpdated(item: TextbookComponent) {
        }
    }

    fun loadBooksByQuery(query: String) {
        downloadsInteractor.downloadsRepository.loadLoadedBases()
            .mapToBaseIds(EbookIdsReloader(downloadsInteractor))
            .map { it.second }
            // Убираем те, которые недоступны для текущего пользователя
            .map { books ->
                books.filterTo(arrayListOf()) { book ->
                    BookMapper.isBookDtoValidForUser(book, userSessionData.type)
                }
            }
            .map {
                it.toViewModels(BookDtoMapper)
            }
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doOnSubscribe {
                // The loading indicator is shown and the cache cleared as soon as the chain is
                // subscribed, before any result arrives.
                viewState.showLoading()
                books = null
            }
            .subscribe({ books ->
                if (books.isEmpty()) {
                    // An empty result is published here directly because filterBooks never calls
                    // updateMaterials when nothing matches. The second argument tells the view
                    // whether a search is active.
                    this.books = books
                    viewState.updateMaterials(books, query.isNotEmpty())
                    viewState.hideRefreshing()
                } else {
                    this.books = books

                    // Non-empty results are shown through the same filter a search uses. For
                    // example, the query "ma" keeps a book whose author contains "Ma", because
                    // matching ignores case.
                    filterBooks(query)
                }
            }, { throwable ->
                Tags.w("Ошибка при получении информации о загруженных учебниках", throwable, "MATERIAL_LIBRARY")
                // On failure the cache stays null, so later filterBooks calls show nothing until a
                // load succeeds.
                viewState.hideRefreshing()
                viewState.showError(errorMessagesFactory.describe(throwable))
            })
            .let { compositeDisposable.add(it) }
    }

    override fun attachView(view: MaterialsListView) {
        super.attachView(view)
        // The listener is added here and removed in detachView, so component changes trigger
        // reloads only while a view is attached.
        downloaderFacade.addListener(downloadListener)
        menuController.publish(item = NavigationMenuRelay.NavigationItem.DOWNLOADS)
    }

    fun filterBooks(query: String) {
        val filteredBooks = books
            ?.filter {
                it.name.contains(query, ignoreCase = true)
                        || it.author.contains(query, ignoreCase = true)
                        || it.description.contains(query, ignoreCase = true)
            }
            .orEmpty()

        // When nothing matches, updateMaterials is skipped and the previously shown list stays. An
        // empty query then hides the refresh indicator, while a non-empty one shows it.
        if (filteredBooks.isNotEmpty()) {
            viewState.updateMaterials(filteredBooks, query.isNotEmpty())
            viewState.hideLoading()
        } else {
            if (query.isEmpty()) {
                viewState.hideRefreshing()
            } else {
                viewState.showRefreshing()
            }
        }
    }

    fun setRefreshing(flag: Boolean) {
        refreshing = flag
        // The toolbar is hidden while the flag is true and shown again when it is false.
        viewState.showToolbar(!flag)
    }

    override fun detachView(view: MaterialsListView) {
        super.detachView(view)
        downloaderFacade.removeListener(downloadListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing here rather than in detachView lets a load keep running across a detach and a
        // later attach.
        compositeDisposable.dispose()
    }
}
