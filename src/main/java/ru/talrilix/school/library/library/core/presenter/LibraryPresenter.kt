/*
 * Drives the library screen: it chooses a section (tab) and folder, reads the current filter off
 * the main thread, then either shows a sorted list of compilations or requests a page of
 * materials. For sections 1 and 2 on a first page, it also requests the folders of the open
 * folder. applyTab is the entry point for choosing a section, and openTab resets the paging flags
 * and cancels the previous load before reloading. The companion's loadMaterials builds the
 * request, zips materials with folders and passes the result to the mapper, handler and consumer
 * classes. The filter provider is shared state: studyLevel holds the section id and lastUpdate the
 * folder id, and both are written before each load so later reloads can repeat them. Every
 * subscription goes into one CompositeDisposable cleared in onDestroy, while the flags
 * materialsLoaded, loading and compilationMode decide whether loadMaterials issues a request at
 * all.
 */
package ru.talrilix.school.library.library.core.presenter

import android.annotation.SuppressLint
import app.auth.session.getUserFavoriteType
import app.auth.session.isGuest
import app.auth.session.isGuestOrContentDeveloper
import app.auth.session.isPupil
import app.auth.session.isTeacher
import app.auth.session.toViewModels
import app.auth.session.updateSubjectName
import app.academic.FolderRepository
import app.session.UserSessionData
import app.session2.TextBookProvider
import app.network.errors.ErrorMessageResolver
import app.compilations.CompilationSources
import app.factory.context.ContextHolder
import app.factory.context.FilterValueConsumer
import app.factory.context.FinishLoadingRunnable
import app.factory.context.FolderMapper
import app.factory.context.LibraryViewState
import app.factory.context.ListLoadConsumer
import app.factory.context.LoadErrorConsumer
import app.factory.context.LoadedMaterialsHandler
import app.factory.context.MaterialMapper
import app.factory.context.MergeMaterialsFunction
import app.factory.storage.MaterialsRepository
import app.search.MaterialsPageRequest as MaterialsRequest
import app.library.view.CompilationView
import app.library.model.CompilationElement
import app.library.model.FolderElement
import app.library.model.LibraryCardViewModel
import app.filter.provider.FilterParametersCollection
import app.filter.provider.FilterState
import app.filter.provider.FilterStateMapper
import app.filter.provider.LibraryFilterProvider
import app.lesson.ui.NavigationMenuRelay
import app.nav.screens.BookIdTarget
import app.nav.screens.DownloadTarget
import app.nav.screens.LongIdTarget
import app.nav.screens.LongRecordScreen
import app.nav.screens.NavigationTarget
import app.nav.screens.PrimaryRecordScreen
import app.nav.screens.RecordScreenV
import app.nav.screens.ResultRecordScreen
import app.nav.screens.SecondaryRecordScreen
import app.nav.screens.TertiaryRecordScreen
import app.nav.screens.UserTarget
import api.client.SchoolApi
import app.net.query.SearchParams
import app.di.ErrorHandlerPresenter
import app.di.context.LibraryCardPreferences
import f.a.a.a.n2.logging.CrashReporter
import app.scheduler.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.repository.model.FolderDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class LibraryPresenter(
    private val schedulers: SchedulerProvider,
    private val api: SchoolApi,
    private val dataProvider: TextBookProvider,
    val router: ErrorHandlerPresenter,
    private val tabTitleProvider: ContextHolder,
    val filterProvider: LibraryFilterProvider,
    val materialsSettingsManager: LibraryCardPreferences,
    val errorMessagesFactory: ErrorMessageResolver,
    private val libraryInteractor: CompilationSources,
    private val materialsRepository: MaterialsRepository,
    private val menuController: NavigationMenuRelay,
    val userSessionData: UserSessionData,
    private val foldersRepository: FolderRepository,
) : MvpPresenter<CompilationView>() {
    /**
     * Set by the init subscription on a non-custom folder selection or a rating update; attachView
     * then re-applies the stored section and folder once and clears it.
     */
    var reloadOnAttach = false
    /**
     * Passed with initialTab to applyTab in onFirstViewAttach, so it only takes effect if set
     * before the first attach.
     */
    var initialFolderId = 0L
    /**
     * Set to true by loadMaterials just before it subscribes; while true, needsReload is true and
     * further loadMaterials calls return without a request until openTab clears it.
     */
    var materialsLoaded = false
    /**
     * Only openTab resets it here; while true it blocks loadMaterials the same way materialsLoaded
     * does.
     */
    var loading = false
    /**
     * True while one compilation is open: attachView hides the navigation menu, canGoBack becomes
     * true, and loadMaterials uses the compilation's search params instead of the filter.
     */
    var compilationMode = false
    /**
     * The last compilation clicked; returnToCompilations keeps it, but needsReload only looks at
     * it while compilationMode is true.
     */
    private var selectedCompilation: CompilationElement? = null
    private var selectionMode = false
    var folders: MutableList<LibraryCardViewModel> = mutableListOf()
    /**
     * Breadcrumb path of the open folders; it starts with the single synthetic root from
     * buildFolderTabs(null), whose name openTab overwrites with the section title, and
     * navigateFolder appends to or trims it.
     */
    var folderTabs = buildFolderTabs(null)
    /**
     * Mirrors the last value passed to setRefreshing: true on the compilations list, false inside
     * a section or an open compilation.
     */
    private var showTabTitle = true
    /**
     * Section opened on first attach; by the tab-id list below, 3 is the catalog.
     */
    var initialTab = 3

    /**
     * Folders are shown expanded in a grid instead of one row; LibraryFragment toggles it.
     */
    var unusedFlag = false

    /**
     * openTab resets it to 1; loadMaterials passes it into the search params and treats 1 as the
     * first load, which hides the loader, fetches folders and allows the empty view.
     */
    var currentTab: Int = 1

    /**
     * Holds every subscription, including the one made in init; it is cleared only in onDestroy,
     * so results still arrive through viewState while the view is detached.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts disposed so the first openTab can dispose it without a null check; each
     * loadCompilations or loadMaterials subscription replaces it, so the next openTab cancels the
     * previous load.
     */
    private var currentRequest: Disposable = Disposables.disposed()
    /**
     * The last non-empty compilation list, already sorted; returnToCompilations shows it again
     * without a request.
     */
    private var compilations: List<CompilationElement> = emptyList()

    /**
     * Built on first use and then reused; PUBLICATION mode lets concurrent first callers each
     * compute the map, but all of them get the first stored result. Keys are subject ids widened
     * to Long.
     */
    val subjectsById = lazy(LazyThreadSafetyMode.PUBLICATION) {
        dataProvider.getProfileSubjects().associateBy { it.id.toLong() }
    }

    /**
     * Runs before any view attaches: the filter's subject options are replaced with the profile's
     * subjects, then reload triggers are subscribed for the presenter's lifetime.
     */
    init {
        dataProvider.getProfileSubjects().also { subjects ->
            filterProvider.filterSource.apply {
                // Cleared first so subjects from an earlier profile do not stay among the filter
                // options.
                this.subjects.clear()
                subjects.forEach { subject ->
                    this.subjects[FilterParametersCollection.ParameterKey(subject)] =
                        subject
                }
            }
        }
        // Selections of custom compilations are dropped, and map { } turns the rest into Unit so
        // they can merge with rating updates. Each event only marks a reload for the next attach;
        // the empty error handler swallows an error, which ends the stream.
        libraryInteractor.selectFoldersInteractor.selectedFolders.filter {
            !it.isCustomCompilation
        }.map { }.mergeWith(libraryInteractor.ratingRead.updates())
            .subscribe(
                { reloadOnAttach = true },
                { },
            )
            .also(disposables::add)
    }

    /**
     * Guests see the sections view at once; the initial section is then applied, and a separate
     * probe request decides whether to show the sections loader.
     */
    override fun onFirstViewAttach() {
        if (userSessionData.isGuest()) {
            viewState.showSections()
        }
        applyTab(initialTab, initialFolderId)

        val request = MaterialsRequest()
        // The probe asks for page 1 of up to 30 game_apps of the current user, and only reports
        // whether that page holds any material.
        val loadObservable = materialsRepository.materials(
            request.withSearchParams(
                mapOf(
                    "per_page" to 30, "types" to "game_apps",
                    "user_id" to materialsRepository.userSessionData.userId, "page" to 1,
                    "with_rating" to true,
                    "with_folders" to true,
                ),
            ),
        ).map { it.page.materials.isNotEmpty() }.onErrorReturn { true }
        // result is false only when the page arrived empty; onErrorReturn { true } makes a failed
        // probe leave the view unchanged.
        loadObservable.observeOn(schedulers.getMainThreadScheduler()).subscribe { result: Boolean ->
            if (!result) {
                viewState.showSectionsLoading()
            }
        }
            .also(disposables::add)
    }

    /**
     * Runs on every attach, not just the first, so the menu item, a pending reload and the filter
     * check are applied again after each re-attach.
     */
    override fun attachView(view: CompilationView) {
        super.attachView(view)
        if (compilationMode) {
            menuController.publish(NavigationMenuRelay.NavigationItem.INVISIBLE)
        } else {
            selectLibraryMenu()
        }

        if (reloadOnAttach) {
            // Re-runs the section choice with the stored section and folder id, which also reads
            // the filter again.
            filterProvider.apply { applyTab(filterProvider.studyLevel, filterProvider.lastUpdate) }
            reloadOnAttach = false
        }

        // With a search or modified filter while a folder is open, the section is reopened at
        // folder 0; for example, search text "a" with lastUpdate 42 gives openTab(studyLevel, 0).
        if (hasActiveFilters() && filterProvider.lastUpdate != 0L) {
            filterProvider.apply { openTab(filterProvider.studyLevel, 0L) }
        }

        viewState.setRating(filterProvider.studyLevel)
    }

    /**
     * True means a load must be skipped: a request was already made for this state, a load is
     * running, or an open compilation is a custom one. loadMaterials only proceeds when this is
     * false.
     */
    fun needsReload() = materialsLoaded || loading ||
        (compilationMode && selectedCompilation?.compilation?.isCustomCompilation == true)

    fun selectLibraryMenu() =
        menuController.publish(NavigationMenuRelay.NavigationItem.LIBRARY)

    /**
     * Only non-guests get the section list; both the compilation path and showMaterials call this.
     */
    private fun showFilterHint() {
        if (!userSessionData.isGuest()) {
            viewState.showSectionsList()
        }
    }

    /**
     * Always returns a root element first, then one element per DTO in order; null or an empty
     * list gives just the root, whose placeholder name openTab replaces.
     */
    fun buildFolderTabs(folders: List<FolderDTO>?) =
        listOf(FolderElement(FolderDTO(0L, -1L, "RootFolderPath", null, -1, true))) +
            (folders?.map(::FolderElement) ?: listOf())

    /**
     * Maps the filter provider to a FilterState on the io scheduler and hands it over on the main
     * thread, so the consumer always runs after the calling method returns. The subscription goes
     * into disposables but not currentRequest, so openTab does not cancel a delivery still
     * pending.
     */
    private fun observeFilter(paramsConsumer: (FilterState) -> Unit) =
        Single.just(Unit).observeOn(Schedulers.io())
            .map(FilterStateMapper<Any, Any>(filterProvider)).observeOn(schedulers.getMainThreadScheduler())
            .subscribe { params -> paramsConsumer(params) }.also(disposables::add)

    // Tab ids: 1 favourites, 2 my materials, 3 catalog, 5 history, 6 my apps
    @SuppressLint("SwitchIntDef")
    private fun getSectionTitle(tab: Int) = tabTitleProvider.run {
        // Any other id yields an empty title; for example, tab 4 gets "".
        when (tab) {
            6 -> context.getString(R.string.my_apps)
            3 -> context.getString(R.string.catalog)
            1 -> context.getString(R.string.favourites)
            5 -> context.getString(R.string.history)
            2 -> context.getString(R.string.my_materials)
            else -> ""
        }
    }

    /**
     * True for any non-empty search text, including whitespace, even when the filter itself is
     * unchanged.
     */
    fun hasActiveFilters() = filterProvider.isModified() || filterProvider.searchText.isNotEmpty()

    /**
     * Compilations replace the catalog list only for teachers, parents, guests or content
     * developers, only on tab 3, and only with no filter or search. A pupil on tab 3 gets false,
     * so applyTab opens the plain list.
     */
    fun canShowSection(tab: Int) =
        (userSessionData.isTeacher() || userSessionData.type === Profiles.UserType.PARENT || userSessionData.isGuestOrContentDeveloper()) && tab == 3 && !hasActiveFilters()

    /**
     * Each emitted compilation becomes a CompilationElement whose cards have subject names filled
     * in, and all of them are collected into one list. An empty list or any error falls back to
     * the catalog list through openTab(3).
     */
    fun loadCompilations() {
        viewState.hideLoading()
        libraryInteractor.compilations
            .map {
                // A mapper result that is not a LibraryCardViewModel makes the cast throw; the
                // error reaches the error handler below, which opens tab 3.
                val materials = it.materials.toViewModels(MaterialMapper).map { card -> card as LibraryCardViewModel }
                emptyList<FolderDTO>().toViewModels(FolderMapper)
                materials.forEach { card ->
                    card.updateSubjectName(subjectsById.value)
                }
                CompilationElement(it.compilation, materials, it.total)
            }
            .toList()
            .observeOn(schedulers.getMainThreadScheduler()).subscribe({
                if (it.isEmpty()) {
                    openTab(3)
                } else {
                    // Sorted by priority, then by name for equal priorities; compareBy puts null
                    // names before non-null ones.
                    compilations = it.sortedWith(compareBy(CompilationElement::priority, CompilationElement::name))
                    viewState.apply {
                        // showError receives the section title here, as it does in openTab.
                        showError(getSectionTitle(3))
                        showTabTitle = true
                        setRefreshing(showTabTitle)
                        showCompilations(compilations)
                        showCompilationView()
                        hideSections()
                        showFilterHint()
                        showContent()
                    }
                }
            }, {
                // The failure is only logged under the MATERIAL_LIBRARY tag, and the catalog is
                // shown as a plain list instead.
                Tags.w("Не удалось загрузить подборки", "MATERIAL_LIBRARY")
                openTab(3)
            })
            .also(disposables::add)
            .also { currentRequest = it }
    }

    /**
     * The section and folder are stored before observeFilter because its mapper reads
     * filterProvider when it builds the FilterState.
     */
    fun applyTab(tab: Int, folderId: Long) {
        filterProvider.studyLevel = tab
        filterProvider.lastUpdate = folderId

        // The badge counts the selected values in every filter group, plus 1 if either date bound
        // is set and 1 for a modified sort; for example, 2 subjects and a fromDate give 3. An
        // unmodified filter shows 0.
        observeFilter { filterState ->
            viewState.setSelectedPosition(if (filterProvider.isModified()) filterState.run { educationLevels.size + items.size + types.size + levels.size + subjects.size + (if (fromDate != -1L || toDate != -1L) 1 else 0) + (if (sortParams.isModified()) 1 else 0) }
                else 0)
            // Only tab 3 can show compilations; every other tab, and tab 3 when canShowSection is
            // false, loads the material list.
            if (tab == 3) {
                if (canShowSection(tab)) {
                    loadCompilations()
                } else {
                    openTab(tab, folderId)
                }
            } else {
                openTab(tab, folderId)
            }
        }
    }

    /**
     * Resets the paging and gating flags so needsReload becomes false; without this reset,
     * loadMaterials would return without a request. folderTabs is left to navigateFolder.
     */
    fun openTab(tabIndex: Int, folderId: Long = 0L) {
        selectLibraryMenu()
        materialsLoaded = false
        loading = false
        // A page asked for between here and the filter's delivery (the list's paging) is the first page too.
        currentTab = 1
        // Cancels a pending materials or compilations load so a late result of the old section
        // cannot reach the view.
        currentRequest.dispose()
        compilationMode = false
        val sectionTitle = getSectionTitle(tabIndex)
        viewState.showError(sectionTitle)
        // Only the root breadcrumb is renamed; deeper folders keep their own names.
        val firstTab = folderTabs[0]
        firstTab.folder.name = sectionTitle
        folders.clear()
        showTabTitle = false
        viewState.setRefreshing(showTabTitle)
        // Written here as well because openTab is also called directly, by navigateFolder,
        // onSearchTextChanged, attachView and the compilation fallbacks, without applyTab.
        filterProvider.studyLevel = tabIndex
        filterProvider.lastUpdate = folderId
        observeFilter { filterValue ->
            loadMaterials(this, filterValue)
        }
    }

    /**
     * With no clicked folder it moves up, trimming the path after the folder with folderId; for
     * example, [root, A(5), B(9)] with id 5 gives [root, A]. An unknown id leaves the path as it
     * is. A clicked folder is appended instead.
     */
    fun navigateFolder(tabIndex: Int, folderId: Long, clickedFolder: FolderElement?) {
        if (clickedFolder == null) {
            val targetIndex = folderTabs.indexOfFirst { it.id == folderId }
            if (targetIndex >= 0) {
                folderTabs = folderTabs.subList(0, targetIndex + 1)
            }
        } else {
            // Duplicates are not checked, so clicking the same folder twice appends it twice.
            folderTabs += clickedFolder
        }
        openTab(tabIndex, folderId)
    }

    /**
     * Picks a screen from the element's type string; for atomic objects the content type's ordinal
     * decides. A null contentType, an unlisted ordinal or an unknown type resolves to null, is
     * reported, and leads to no navigation.
     */
    fun openElement(element: LibraryCardViewModel) {
        val destination: NavigationTarget? = when (element.type) {
            "LessonTemplate" -> RecordScreenV(element.id)
            "AtomicObject" -> when (element.contentType?.ordinal) {
                // Routing follows ordinal values, so reordering that enum changes which screen
                // each content type opens.
                0, 1 -> ResultRecordScreen(element.id)
                2 -> TertiaryRecordScreen(element.id)
                3, 5 -> PrimaryRecordScreen(element.id)
                4 -> SecondaryRecordScreen(element.id)
                6 -> LongIdTarget(element.id)
                else -> null
            }.also { screen ->
                if (screen == null) {
                    CrashReporter.reportMessage("Не удалось определить Screen key. Неизвестынй тип для атомик материала ${element.contentType}", "MATERIAL_LIBRARY")
                }
            }
            "ComposedDocument" -> DownloadTarget(element.id)
            "Book" -> BookIdTarget(element.id)
            "TestSpecification" -> UserTarget(element.id)
            "GameApp" -> LongRecordScreen(element.id)
            else -> null.also { CrashReporter.reportMessage("Не удалось определить Screen key. Неизвестынй тип для элемента библиотеки ${element.type}", "MATERIAL_LIBRARY") }
        }
        // The router is called only when a destination was resolved.
        destination?.let(router::navigateTo)
    }

    /**
     * One loaded page as cards, with the folders of the open section as breadcrumb elements.
     */
    fun merge(materials: List<MaterialDTO>, folders: List<FolderDTO>): Pair<List<LibraryCardViewModel>, List<FolderElement>> =
        materials.toViewModels(MaterialMapper).map { it as LibraryCardViewModel } to
            folders.toViewModels(FolderMapper).map { it as FolderElement }

    /**
     * The next page of the open section, with the filter in force; currentTab already points at
     * it.
     */
    fun loadNextPage() {
        // Goes through observeFilter, so each page reads the filter again; loadMaterials still
        // skips the request while needsReload is true.
        observeFilter { state -> loadMaterials(this, state) }
    }

    /**
     * Back returns from an open compilation, or from a subfolder to its parent folder.
     */
    val canGoBack: Boolean
        get() = compilationMode || folderTabs.size > 1

    /**
     * Must only be called when canGoBack is true: with only the root in folderTabs and no
     * compilation open, size - 2 is -1 and the lookup throws. For example, [root, A, B] goes back
     * to A and is trimmed to [root, A].
     */
    fun goBack() {
        if (compilationMode) {
            returnToCompilations()
        } else {
            navigateFolder(filterProvider.studyLevel, folderTabs[folderTabs.size - 2].id, null)
        }
    }

    /**
     * After clearing all subscriptions, the shared filter provider is left with no library filter
     * and no search text.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        filterProvider.clearLibraryFilter()
        filterProvider.searchText = ""
    }

    /**
     * A new search text: the section is opened again from its first page for it, with the current filter.
     */
    fun onSearchTextChanged(text: String) {
        filterProvider.searchText = text
        openTab(filterProvider.studyLevel, filterProvider.lastUpdate)
    }

    /**
     * Opens one compilation: its materials replace the compilations until returnToCompilations.
     */
    fun compilationClicked(compilation: CompilationElement) {
        // No request is made; the cards loaded with the compilation list are shown as they are.
        selectedCompilation = compilation
        compilationMode = true
        showTabTitle = false
        viewState.setRefreshing(showTabTitle)
        viewState.showCompilationTitle(compilation.name.orEmpty())
        viewState.showElements(compilation.libraryElements)
        viewState.showContent()
    }

    /**
     * Shows the cached list again without a request; selectedCompilation keeps its value.
     */
    fun returnToCompilations() {
        showTabTitle = true
        compilationMode = false
        selectLibraryMenu()
        viewState.setRefreshing(showTabTitle)
        viewState.showCompilations(compilations)
        viewState.showCompilationView()
        showFilterHint()
        viewState.showContent()
    }

    companion object {
        /**
         * Each entry is a Triple of (title string, gradient drawable, icon drawable), in the order
         * catalog, my materials, favourites, my apps, history, which is not the order of the tab
         * ids.
         */
        val SECTIONS = listOf(
            createSection(R.string.section_catalog, R.drawable.catalog_gradient, R.drawable.ic_section_catalog),
            createSection(
                R.string.section_my_materials,
                R.drawable.my_materials_gradient,
                R.drawable.ic_section_my_materials,
            ),
            createSection(R.string.section_favourites, R.drawable.favourites_gradient, R.drawable.ic_section_favourites),
            createSection(R.string.section_my_apps, R.drawable.my_apps_gradient, R.drawable.ic_section_my_app),
            createSection(R.string.section_history, R.drawable.history_gradient, R.drawable.ic_section_history),
        )

        /**
         * Does nothing while needsReload is true. It builds the parameters for one page, records
         * the request in materialsLoaded, and zips the materials with the folders, so the result
         * carries both or the error goes to LoadErrorConsumer.
         */
        internal fun loadMaterials(presenter: LibraryPresenter, filterValue: FilterState) {
            if (!presenter.needsReload()) {
                val v = presenter.viewState
                // The first page hides the loader; later pages reset the section count instead.
                if (presenter.currentTab == 1) {
                    v.hideLoading()
                } else {
                    v.resetSectionCount()
                }
                val materialsParams: Map<String, Any?>
                if (presenter.compilationMode) {
                    val selectedCompilation = presenter.selectedCompilation
                    // In compilation mode with no selected compilation, a fixed title is shown,
                    // with the empty view on the first page and the page loader otherwise, and no
                    // request is made.
                    if (selectedCompilation == null) {
                        v.showTitle("Материалы отсутствуют")
                        if (presenter.currentTab != 1) {
                            v.showPageLoading()
                        } else {
                            v.showEmpty()
                        }
                        return
                    }
                    materialsParams = SearchParams.buildSearchParams(presenter.currentTab, selectedCompilation.compilation.searchParams)
                } else {
                    // Outside compilations, the query comes from the filter snapshot, the page,
                    // the user id and whether the user is a pupil.
                    materialsParams = SearchParams.buildQueryParams(filterValue, presenter.currentTab, presenter.userSessionData.userId.toLong(), presenter.userSessionData.isPupil())
                }

                val state = LibraryViewState(
                    filterValue,
                    presenter.currentTab,
                    presenter.filterProvider.isModified(),
                    presenter.compilationMode,
                ).apply {
                    // The title is set only when a compilation has been selected, and a null name
                    // becomes "".
                    presenter.selectedCompilation?.let { compilation ->
                        title = compilation.name ?: ""
                    }
                }

                val materialsPageRequest = MaterialsRequest().withSearchParams(materialsParams)

                // Set before subscribing, so any load call made until openTab clears it is
                // skipped.
                presenter.materialsLoaded = true
                // Whether folders are fetched uses the section stored in filterProvider now, while
                // the folder type uses the studyingLevel of the filter snapshot.
                val mode = presenter.filterProvider.studyLevel
                Singles.zip(
                    presenter.materialsRepository.materials(materialsPageRequest).doOnSuccess(FilterValueConsumer(state)),
                    if ((mode == 1 || mode == 2) && presenter.currentTab == 1) {
                        // Folders are fetched only for sections 1 and 2 on the first page: the
                        // user's favourite folder type when studyingLevel is 1, otherwise
                        // "personal", under the parent folder given by version.
                        presenter.foldersRepository.getFolders(
                            folderType = if (filterValue.studyingLevel == 1) {
                                presenter.userSessionData.getUserFavoriteType()
                            } else {
                                "personal"
                            },
                            parentFolderId = filterValue.version,
                        )
                    } else {
                        // Every other case gets an empty list, so the zip still emits as soon as
                        // the materials arrive.
                        Single.just(emptyList<FolderDTO>())
                    },
                )
                    .map(MergeMaterialsFunction(presenter))
                    .map(LoadedMaterialsHandler(presenter, state))
                    .observeOn(presenter.schedulers.getMainThreadScheduler())
                    .doFinally(FinishLoadingRunnable(presenter))
                    .subscribe(ListLoadConsumer(presenter, state), LoadErrorConsumer(presenter))
                    .also(presenter.disposables::add)
                    .also { presenter.currentRequest = it }
            }
        }

        /**
         * Renders one loaded page from the state: the cards, then the folders and buttons, content
         * or empty views, the selection and scroll branch, the header text, and finally the
         * loaders.
         */
        fun showMaterials(presenter: LibraryPresenter, state: LibraryViewState) {
            val v = presenter.viewState
            v.showPageLoading()
            v.showElements(state.materials)
            if (state.mode == 1 && state.isFilterTypeOneOrTwo()) {
                v.showSubfolders(state.getDisplayFolders())
                v.showFolders(presenter.folderTabs)
            }
            if (state.mode == 1) {
                // The first button needs folders, no search and no flag; the second needs filter
                // type one or two, a non-zero folder version and no flag.
                v.setButtonsEnabled(state.getDisplayFolders().isNotEmpty() && !state.hasSearchQuery() && !state.flag, state.isFilterTypeOneOrTwo() && state.filterParams.version != 0L && state.isFilterTypeOneOrTwo() && !state.flag)
            }
            if (state.hasMaterials()) {
                v.showContent()
            } else if (state.materials.isEmpty() && state.mode == 1) {
                if (state.hasSearchQuery() || presenter.hasActiveFilters()) {
                    v.showContentLoaded()
                } else {
                    v.showEmpty()
                }
            }
            // This branch needs a selected id, some materials, and a search, the flag, a pending
            // selection or loadMore, on any filter type but six. toInt keeps only the low 32 bits,
            // so an id above Int range becomes a different number.
            if (state.selectedId != -1L && state.hasMaterials() && (state.hasSearchQuery() || state.flag || state.isPendingSelection() || state.loadMore) && !state.isFilterTypeSix()) {
                when {
                    state.isPendingSelection() -> v.setSectionCount(state.selectedId.toInt())
                    state.loadMore -> v.setProgress(state.selectedId.toInt()).also { v.showCompilationTitle(state.title) }
                    else -> v.showStartLessons(state.selectedId.toInt())
                }
                // Outside search and loadMore, the hint applies, which guests do not get;
                // otherwise the sections are shown.
                if (!state.hasSearchQuery() && !state.loadMore) {
                    presenter.showFilterHint()
                } else {
                    v.showSections()
                }
            } else if (!state.loadMore) {
                v.showCompilationView()
                if (state.hasMaterials() && !state.isFilterTypeFive() && !state.isFilterTypeSix()) {
                    state.apply {
                        // The header follows studyingLevel and folder version; for example, level
                        // 2 with version 0 gives the my-materials root header, level 1 with
                        // version 7 gives the favourite child header, and any other level gives
                        // the catalog header.
                        if (filterParams.studyingLevel == 2 && filterParams.version == 0L) {
                            v.setCount(R.string.my_materials_root_header)
                        } else if (filterParams.studyingLevel == 2 && filterParams.version != 0L) {
                            v.setCount(R.string.my_materials_child_header)
                        } else if (filterParams.studyingLevel == 1 && filterParams.version == 0L) {
                            v.setCount(R.string.favorite_root_header)
                        } else if (filterParams.studyingLevel == 1 && filterParams.version != 0L) {
                            v.setCount(R.string.favorite_child_header)
                        } else {
                            v.setCount(R.string.catalog_materials_header)
                        }
                    }
                }
            }
            // Filter type six or compilation mode only hides the refresh indicator; type five
            // clears folders, and every other type hides the sections loader.
            if (!state.isFilterTypeSix() && !presenter.compilationMode) {
                if (state.isFilterTypeFive()) {
                    v.clearFolders()
                } else {
                    v.hideSectionsLoading()
                }
            } else {
                v.hideRefresh()
            }
        }

        private fun createSection(section: Int, gradient: Int, icon: Int) = Triple(section, gradient, icon)
    }
}
