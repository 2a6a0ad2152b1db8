/*
 * Loads a book card, then resolves the matching TextBook and its table of contents in two
 * independent subscriptions. Once the TextBook is known, updateMultiComponentState turns the
 * status of the main component and the extra components into the buttons and sizes on screen.
 * After setMaterialListener registers the presenter, every download event from
 * ComponentLoadingManager about this book's components runs that update again. wholeBook and
 * loadedBytes describe the download that downloadMainComponent or loadComponents started most
 * recently.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.analytics.screen.ScreenTracker
import app.cache.factory.ReportManager
import app.detail.rx.BaseMaterialPresenter
import app.detail.rx.BookParagraphMapper
import app.detail.rx.ComponentSizeFunction
import app.detail.rx.HideViewAction
import app.detail.rx.ListRenderConsumer
import app.detail.rx.LoadedComponentPredicate
import app.detail.rx.NonMainComponentFilter
import app.di.ErrorHandlerPresenter
import app.download.manager.DownloadStatus
import app.errors.ErrorDescriber
import app.factory.BookFallbackLoader
import app.factory.MaterialLoader
import app.favourites.provider.MaterialRatingSource
import app.lesson.modal.ComponentLoadingManager
import app.lesson.ui.NavigationMenuRelay
import app.material.model.ParagraphViewModel
import app.material.view.MaterialView
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.session2.TextBookProvider
import io.reactivex.Single
import lesson.content.TextbookComponentListener
import moxy.InjectViewState
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus
import java.util.Locale

/**
 * Библиотека ЭОР.
 * Карточка учебника: загрузка и удаление основного и дополнительных компонентов, открытие,
 * оглавление.
 */
@InjectViewState
class BookDetailedPresenter(
    val bookInteractor: MaterialLoader,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    schedulerProvider: SchedulerProvider,
    router: ErrorHandlerPresenter,
    errorMessageFactory: ErrorDescriber,
    userSessionData: UserSessionData,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker,
    val downloaderFacade: ComponentLoadingManager,
    private val dataProvider: TextBookProvider
) : BaseMaterialPresenter<MaterialView>(
    bookInteractor,
    ratingRead,
    schedulerProvider,
    router,
    errorMessageFactory,
    menuController,
    userSessionData,
    lrsStatisticsProvider,
    screenViewReporter
), TextbookComponentListener {

    /** The loaded book as the catalogue describes it. */
    var book: BookDTO? = null

    /** The book with its downloadable components, once resolved. */
    var textBook: TextBook? = null

    /** Whether the running download takes the extra components too. */
    var wholeBook = false

    /** Bytes of the running download received so far. */
    var loadedBytes = 0L

    override fun getMaterialType(): String = "Book"

    /**
     * The Single still emits the BookDTO to the base presenter; the side effects only begin
     * loading the extra data.
     */
    override fun loadMaterial(id: Long): Single<out DetailedMaterial> {
        return bookInteractor.loadBook(id)
            .doOnSuccess { loaded: BookDTO ->
                book = loaded
                resolveTextBook(loaded)
                loadParagraphs(loaded)
            }
    }

    /** The downloaded book with this material id, or the book built from its versions. */
    @Suppress("UNCHECKED_CAST")
    private fun resolveTextBook(loaded: BookDTO) {
        // A book already on the device, matched by material id, is used as it is.
        val local = dataProvider.getAllTextBooks().firstOrNull { it.materialId == loaded.id }
        val source: Single<TextBook> = if (local != null) {
            Single.just(local)
        } else {
            (BookFallbackLoader(bookInteractor, loaded).apply(NoSuchElementException("book ${loaded.id}"))
                as io.reactivex.Observable<TextBook>).firstOrError()
        }
        addToDisposables(
            source
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({
                    textBook = it
                    // Before this point textBook is null, so updateMultiComponentState returns
                    // without changing any buttons.
                    updateMultiComponentState()
                }, {
                    logMessage("TextBook for book ${loaded.id} is not resolved: $it")
                    viewState.hideProgress()
                })
        )
    }

    private fun loadParagraphs(loaded: BookDTO) {
        // Books without an eBookId request no table of contents.
        val eBookId = loaded.eBookId ?: return
        addToDisposables(
            bookInteractor.repository.remote.api.getBookToc("$eBookId.${loaded.version}")
                .map(BookParagraphMapper<BookParagraphDTO, List<ParagraphViewModel>>(this))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally(HideViewAction(this))
                .subscribe(ListRenderConsumer<List<ParagraphViewModel>>(this), { logMessage("No table of contents: $it") })
        )
    }

    /** The paragraph tree as one list, each paragraph with its depth. */
    fun flattenParagraphs(elements: List<ParagraphDTO>, level: Int): List<ParagraphViewModel> =
        elements.flatMap { paragraph ->
            listOf(ParagraphViewModel(paragraph.title.orEmpty(), level)) +
                flattenParagraphs(paragraph.elements, level + 1)
        }

    /** Starts following the download state of the book's components. */
    fun setMaterialListener() {
        downloaderFacade.addListener(this)
        // Called right away, so the buttons match the current state before any download event
        // arrives.
        updateMultiComponentState()
    }

    fun onOpenButtonClicked() {
        // The TextBook returned by putTextBook is opened if there is one; otherwise the resolved
        // one is.
        textBook?.let { viewState.showTextBook(dataProvider.putTextBook(it) ?: it) }
    }

    fun onOpenFictionClicked() {
        (textBook?.gorkilibUrl ?: book?.gorkilibUrl)?.let { viewState.showMessage(it) }
    }

    fun downloadMainComponent() {
        // Without a main component only the progress is hidden; nothing is downloaded.
        val main = textBook?.mainComponent ?: return viewState.hideProgress()
        wholeBook = false
        loadedBytes = 0
        // textBook can't be null here, because main was just read from it.
        downloaderFacade.startComponent(main, textBook!!.materialId)
        viewState.showDetails()
        viewState.showProgressDialog()
    }

    /** Downloads the extra components that are not on the device yet. */
    fun loadComponents() {
        // Extras already on the device are skipped, and if none are left the call does nothing.
        val extras = extraComponents().filterNot(LoadedComponentPredicate)
        if (extras.isEmpty()) return
        wholeBook = true
        loadedBytes = 0
        extras.forEach { downloaderFacade.startComponent(it, textBook!!.materialId) }
        viewState.showDetails()
        viewState.showProgressDialog()
    }

    /** Asks to delete the book, mentioning the extra components when some are on the device. */
    fun updateMultiComponentView() {
        // True when at least one extra component is on the device.
        viewState.setLoading(extraComponents().any(LoadedComponentPredicate))
    }

    /** Cancels the running download. */
    fun refresh() {
        // Only components whose status is LOADING are paused; the others are left as they are.
        textBook?.components
            ?.filter { it.status == ComponentStatus.LOADING }
            ?.forEach { downloaderFacade.pauseComponent(it) }
        viewState.showMaterialProgress()
        updateMultiComponentState()
    }

    private fun extraComponents(): List<TextbookComponent> =
        textBook?.components?.filter(NonMainComponentFilter(this)).orEmpty()

    /** Shows the buttons that fit the state of the main component and the extra components. */
    private fun updateMultiComponentState() {
        val book = textBook ?: return
        val main = book.mainComponent
        // The first matching case wins, so a fiction book that has a library URL shows nothing
        // before the main component is checked at all.
        when {
            book.isHudLit && !book.gorkilibUrl.isNullOrEmpty() -> viewState.showNothing()
            main == null -> viewState.hideProgress()
            main.status == ComponentStatus.LOADED -> viewState.showEmpty()
            main.status == ComponentStatus.OUTDATED -> viewState.showPublished()
            // While the component is being checked as well as while it downloads, the download
            // details stay visible.
            main.status == ComponentStatus.LOADING || main.status == ComponentStatus.CHECKING_CRC -> viewState.showDetails()
            else -> viewState.showEditor()
        }
        // Sizes are in kilobytes, and formatSize divides by 1024: 1536 KB shows as "1.5 МБ", with
        // the decimal separator of the default locale.
        main?.let { viewState.showError2(formatSize(ComponentSizeFunction(it).toLong())) }
        val extras = extraComponents()
        if (extras.isNotEmpty()) {
            // The extras' sizes are added up, so 1024 KB and 2048 KB show as "3.0 МБ".
            viewState.showTextBookInfo(formatSize(extras.sumOf { ComponentSizeFunction(it).toLong() }), null)
            // The form appears when at least one extra is missing from the device.
            if (extras.any { !LoadedComponentPredicate(it) }) viewState.showEditForm()
        }
    }

    /** A size in kilobytes as megabytes. */
    private fun formatSize(kilobytes: Long): String =
        String.format(Locale.getDefault(), "%.1f МБ", kilobytes / 1024f)

    /**
     * Every book's events reach this listener; only components found in this book's list (compared
     * with equals) are handled.
     */
    private fun isOwnComponent(component: TextbookComponent): Boolean =
        textBook?.components?.contains(component) == true

    override fun onComponentAdded(component: TextbookComponent) {
        if (isOwnComponent(component)) updateMultiComponentState()
    }

    override fun onComponentChanged(component: TextbookComponent, enabled: Boolean, status: DownloadStatus?) {
        if (!isOwnComponent(component)) return
        // A finished download is told as enabled with no status (ComponentLoadingManager.onDownloadChanged).
        if (enabled || status == DownloadStatus.SUCCESSFULL || status == DownloadStatus.CANCELED || status == DownloadStatus.PAUSED || status?.isError == true) {
            viewState.showMaterialProgress()
        }
        // Runs on every event about this book's components, so the buttons follow each status
        // change.
        updateMultiComponentState()
    }

    override fun onComponentPositioned(component: TextbookComponent, position: Int) {
        if (!isOwnComponent(component)) return
        // The extras of this download: those not on the device, and those it has loaded already
        // (they keep their loaded size until the whole download ends).
        val downloading = if (wholeBook) extraComponents().filter { !LoadedComponentPredicate(it) || it.currentlyLoaded > 0 }
            else listOfNotNull(textBook?.mainComponent)
        // Example with wholeBook set: extras of 2048 KB and 1024 KB, with 1024 KB and 0 KB loaded,
        // give totalKb 3072 and loadedKb 1024. loadedBytes becomes 1048576, and showRating gets 1,
        // 3 and about 33.3. A total of zero gives 0 percent instead of a division by zero.
        val totalKb = downloading.sumOf { ComponentSizeFunction(it).toLong() }
        val loadedKb = downloading.sumOf { it.currentlyLoaded }
        loadedBytes = loadedKb * 1024L
        val percent = if (totalKb > 0) loadedKb * 100f / totalKb else 0f
        viewState.showRating((loadedKb / 1024).toInt(), (totalKb / 1024).toInt(), percent)
    }

    override fun onComponentRemoved(component: TextbookComponent) {
        if (!isOwnComponent(component)) return
        viewState.showMaterialProgress()
        updateMultiComponentState()
    }

    /**
     * Selection events change nothing on this card.
     */
    override fun onComponentSelected(component: TextbookComponent) {}

    override fun onComponentUpdated(component: TextbookComponent) {
        if (isOwnComponent(component)) updateMultiComponentState()
    }

    override fun onDestroy() {
        // Undoes setMaterialListener, so the manager stops calling back into this presenter.
        downloaderFacade.removeListener(this)
        super.onDestroy()
    }
}
