/*
 * Drives the library screen as the view side of LibraryPresenter: the presenter calls the
 * LibraryView overrides, which switch visibility and texts of views found by id and feed lists
 * into five adapters. onViewCreated builds everything in a set order: render params, the search
 * pipeline, then the section, material, compilation, folder and folder-path adapters, and finally
 * setRefreshing to pick the content layout. Query text flows through an Rx pipeline into handler
 * objects that receive the fragment. Scrolling of the content list flows through ScrollListener,
 * which pages through the presenter and moves the top arrow through ArrowVisibilityController.
 * isFiltering is shared state: hideContent and showEmptyMessage set it, and folder visibility and
 * keyboard hiding read it, while Rx subscriptions live as long as the view through
 * viewDisposables.
 */
package app.library.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.screen.ScreenType as AnalyticsScreen
import app.analytics.screen.ScreenTracker as ScreenViewReporter
import app.analytics.screen.ScreenTracker
import app.auth.session.applyWhiteStatusBar
import app.auth.session.isGuest
import app.auth.session.isPupilOrParent
import app.auth.session.visibleBy
import app.session.init.AppComponentHolder
import app.ui.base2.ComponentFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import app.ui.component.ComponentAccessor
import app.auth.session.dpToPx
import app.library.view.CompilationView as LibraryView
import app.library.model.CompilationElement
import app.library.model.FolderElement as FolderItem
import app.library.model.LibraryCardViewModel
import app.library.adapter.CompilationAdapter
import app.library.adapter.FolderListAdapter
import app.library.adapter.FolderPathAdapter
import app.library.adapter.LibrarySectionsAdapter as LibrarySectionAdapter
import app.library.adapter.MaterialLibraryAdapter
import app.library.layout.ContentItemLayout as ContentRenderParams
import app.library.layout.LibraryState as FoldersRenderParams
import app.library.layout.SpacingDecoration
import app.auth.session.showToast
import app.auth.session.isLandscape
import app.auth.session.isTablet
import app.scheduler.SchedulerProvider as SchedulersProvider
import f.a.a.a.dialog.decoration.DividerDecoration as DrawableDividerDecoration
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.appcompat.queryTextChangeEvents
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter
import ru.talrilix.school.library.library.core.repository.model.FolderDTO
import java.util.concurrent.TimeUnit

/**
 * Most methods find views through requireView, so they must only run between onViewCreated and
 * onDestroyView; showTitle, scrollToTab, the folder scroll observer and updateArrowVisibility
 * check view instead and do nothing without one.
 */
class LibraryFragment : ComponentFragment(), LibraryView, ComponentAccessor, OrientationProvider {


    /**
     * onCreate writes initialTab, initialFolderId and folderTabs into this presenter from the
     * fragment arguments.
     */
    val presenter: LibraryPresenter by moxyPresenter { AppComponentHolder.getSessionComponent().getLibraryPresenter() }

    /**
     * Assigned in onAttach before super.onAttach, and read in onResume to report the Library
     * screen.
     */
    lateinit var screenViewReporter: ScreenViewReporter

    /**
     * Resolved on first access, which is the search pipeline or ScrollListener's init in
     * onViewCreated; both use it only for the main-thread scheduler.
     */
    val schedulersLazy: Lazy<SchedulersProvider> = lazy { AppComponentHolder.getComponent().getSyncComponent() }

    /** Subscriptions that live as long as the view. */
    private val viewDisposables = CompositeDisposable()

    /**
     * Ties a subscription to the current view: onDestroyView clears viewDisposables, which
     * disposes everything added here.
     */
    private fun Disposable.autoDispose() = viewDisposables.add(this)

    /**
     * Wraps setOnClickListener so the handlers below can be plain no-argument actions; each call
     * replaces the view's previous listener.
     */
    private fun View.clicks(action: () -> Unit) = setOnClickListener { action() }

    /** Brings the collapsed toolbar back, so the list header is in view. */
    private fun setupScreen() = requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)

    /**
     * This and the other lateinit adapters and params below are assigned in onViewCreated; a
     * LibraryView callback that touches them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var librarySectionAdapter: LibrarySectionAdapter

    lateinit var materialsAdapter: MaterialLibraryAdapter

    lateinit var compilationsAdapter: CompilationAdapter

    lateinit var foldersAdapter: FolderListAdapter

    lateinit var foldersPathAdapter: FolderPathAdapter

    /**
     * Card settings from the presenter's materials settings manager; its spanCount chooses grid or
     * list in setRefreshing, and a copy of it configures compilationsAdapter.
     */
    lateinit var contentRenderParams: ContentRenderParams

    /**
     * Recreated in each onViewCreated; setRefreshing flips its two flags when it switches the
     * content list.
     */
    lateinit var scrollListener: ScrollListener

    /**
     * While true, countFoldersLayout and countFoldersPathLayout hide the folder views and
     * ScrollListener may close the keyboard. A change here only reaches the folder views on the
     * next setButtonsEnabled call.
     */
    var isFiltering: Boolean = false

    /**
     * Found in onCreateView, installed as the support action bar in onViewCreated and nulled in
     * onDestroyView.
     */
    var toolbar: Toolbar? = null

    /** The action bar made of [toolbar]; another screen's toolbar set later is left in place. */
    private var ownActionBar: androidx.appcompat.app.ActionBar? = null

    /** The folders adapter that already carries the scroll-to-top observer. */
    private var foldersObserverAdapter: FolderListAdapter? = null

    /**
     * Created once per fragment, not per view; it looks views up on each call, so it always works
     * on the current view.
     */
    val topArrowController: ArrowVisibilityController = ArrowVisibilityController()

    /**
     * Parcelable wrapper for the folder path passed under ARG_INITIAL_FOLDER; onCreate takes its
     * first folder as the initial folder.
     */
    class FolderPathArgs(
        val folderPath: List<FolderDTO>
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count goes first so the creator knows how many FolderDTO entries to read; an
            // empty path writes only 0.
            dest.writeInt(folderPath.size)
            // Folders are written in list order, each by its own writeToParcel, and
            // createFromParcel reads them back in the same order.
            folderPath.forEach { it.writeToParcel(dest, 0) }
        }

        class FolderPathArgsCreator : Parcelable.Creator<FolderPathArgs> {
            /**
             * Reads the count, then that many FolderDTO entries through FolderDTO.CREATOR; a count
             * of 0 yields an empty list.
             */
            override fun createFromParcel(source: Parcel): FolderPathArgs = FolderPathArgs(
                (0 until source.readInt()).map { FolderDTO.CREATOR.createFromParcel(source) as FolderDTO }
            )

            override fun newArray(size: Int): Array<FolderPathArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FolderPathArgs> = FolderPathArgsCreator()
        }
    }

    /**
     * Drops the section_my_apps entry from the section strip; if the selected index now points
     * past the end, section 3 is selected, then the whole strip redraws. Example: 5 sections with
     * index 4 selected leave 4 sections, and 4 >= 4 triggers selectSection(3).
     */
    override fun showSectionsLoading() {
        librarySectionAdapter.apply {
            sections = sections.filterNot { it.first == R.string.section_my_apps }
            if (selectedPosition >= sections.size) {
                selectSection(3)
            }
            notifyDataSetChanged()
        }
    }

    override fun hideSectionsLoading() {
        requireView().findViewById<SearchView>(R.id.svLibrary).isVisible = true
        requireView().findViewById<TextView>(R.id.tvFilters).isVisible = true
    }

    /**
     * Puts the count into the filters badge and passes count != 0 to visibleBy, so 0 is the value
     * that hides it.
     */
    override fun setSelectedPosition(count: Int) {
        requireView().findViewById<TextView>(R.id.filtersCount).text = count.toString()
        requireView().findViewById<TextView>(R.id.filtersCount).visibleBy(count != 0)
    }

    override fun showError(title: String) {
        requireView().findViewById<TextView>(R.id.tbTitle).text = title
    }

    /**
     * Enters filtering: hides the title and the section strip (showSections hides both), relabels
     * the filters button as a blue cancel action and sets isFiltering. showEmptyMessage undoes
     * each of these steps except the section strip.
     */
    override fun hideContent() {
        requireView().findViewById<TextView>(R.id.tbTitle).isVisible = false
        showSections()
        requireView().findViewById<TextView>(R.id.tvFilters).apply {
            text = getString(R.string.query_cancel)
            setTextColor(requireContext().getColor(R.color.journal_common_blue))
        }
        isFiltering = true
    }

    override fun clearFolders() {
        requireView().findViewById<SearchView>(R.id.svLibrary).isVisible = true
        requireView().findViewById<TextView>(R.id.tvFilters).isVisible = false
    }

    /**
     * Both flags are combined with isFiltering in the helpers below, so while filtering the folder
     * views stay hidden even when the presenter asks for them.
     */
    override fun setButtonsEnabled(isFoldersVisible: Boolean, isFoldersPathVisible: Boolean) {
        countFoldersLayout(isFoldersVisible)
        countFoldersPathLayout(isFoldersPathVisible)
    }

    /**
     * Leaves filtering: shows the title, clears the search text in the presenter's filterProvider,
     * restores the black filters label and clears isFiltering.
     */
    override fun showEmptyMessage() {
        requireView().findViewById<TextView>(R.id.tbTitle).isVisible = true
        presenter.filterProvider.searchText = ""
        requireView().findViewById<TextView>(R.id.tvFilters).apply {
            text = getString(R.string.tv_filters_text)
            setTextColor(requireContext().getColor(android.R.color.black))
        }
        isFiltering = false
    }

    private fun countFoldersPathLayout(enable: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rvFoldersPath).isVisible =
            enable && !isFiltering
    }

    private fun countFoldersLayout(enable: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rvFolders).isVisible = enable && !isFiltering
        requireView().findViewById<TextView>(R.id.tvFolders).isVisible = enable && !isFiltering
        requireView().findViewById<TextView>(R.id.tvWatchAllFolders).isVisible =
            enable && !isFiltering
    }

    /**
     * Replaces all breadcrumb items and redraws the whole path strip.
     */
    override fun showFolders(path: List<FolderItem>) {
        foldersPathAdapter.apply {
            this.items = path
            notifyDataSetChanged()
        }
    }

    override fun hideSections() {
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = false
    }

    /**
     * Switches to a compilation's own page: search, title and filters hide and the header shows
     * headerText; showCompilationView reverses this.
     */
    override fun showCompilationTitle(headerText: String) {
        requireView().findViewById<SearchView>(R.id.svLibrary).isVisible = false
        requireView().findViewById<TextView>(R.id.tbTitle).isVisible = false
        requireView().findViewById<TextView>(R.id.tvFilters).isVisible = false
        requireView().findViewById<View>(R.id.compilationHeader).isVisible = true
        requireView().findViewById<TextView>(R.id.tvCompilationHeader).text = headerText
    }

    /**
     * The total is passed twice to getQuantityString, once to choose the plural form and once as
     * the format argument; showStartLessons and setSectionCount do the same.
     */
    override fun setProgress(elementsTotalCount: Int) {
        requireView().findViewById<TextView>(R.id.tvFoundCompilationMaterials).isVisible = true
        requireView().findViewById<TextView>(R.id.tvFoundCompilationMaterials)
            .text =
            resources.getQuantityString(
                R.plurals.num_of_compilations,
                elementsTotalCount,
                elementsTotalCount
            )
    }

    override fun showStartLessons(elementsCount: Int) {
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = true
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).text =
            resources.getQuantityString(R.plurals.found_materials, elementsCount, elementsCount)
    }

    override fun setCount(textRes: Int) {
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = true
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).setText(textRes)
    }

    override fun hideRefresh() {
        requireView().findViewById<SearchView>(R.id.svLibrary).isVisible = false
        requireView().findViewById<TextView>(R.id.tvFilters).isVisible = false
    }

    override fun showSections() {
        requireView().findViewById<TextView>(R.id.tvLibrarySections).isVisible = false
        requireView().findViewById<RecyclerView>(R.id.rvLibrarySections).isVisible = false
    }

    override fun showSubfolders(folders: List<FolderItem>) {
        foldersAdapter.apply {
            this.folders = folders
        }
    }

    override fun showCompilations(compilations: List<CompilationElement>) {
        compilationsAdapter.submitList(compilations)
    }

    /**
     * Returns early once the view is gone, so a message arriving after onDestroyView shows no
     * toast.
     */
    override fun showTitle(message: String) {
        if (view == null) return
        showToast(message)
    }

    override fun showCompilationView() {
        requireView().findViewById<View>(R.id.compilationHeader).isVisible = false
        requireView().findViewById<TextView>(R.id.tvFoundCompilationMaterials).isVisible = false
        requireView().findViewById<SearchView>(R.id.svLibrary).isVisible = true
        requireView().findViewById<TextView>(R.id.tbTitle).isVisible = true
        requireView().findViewById<TextView>(R.id.tvFilters).isVisible = true
    }

    /**
     * First-load state: expands the app bar, hides the list, the empty-search view, the next-page
     * spinner and the count label, and shows the full-screen spinner.
     */
    override fun hideLoading() {
        setupScreen()
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptySearchRequest).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = false
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.pbContentLoading).isVisible = true
    }

    /**
     * Swaps rvLibraryContent between compilations and materials. Each branch runs only when the
     * current adapter is of the other type, so repeated calls keep the layout manager, adapter and
     * scroll position. onViewCreated calls it once with presenter.compilationMode.
     */
    override fun setRefreshing(isCompilations: Boolean) {
        if (isCompilations && requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).adapter !is CompilationAdapter) {
            // For compilations scroll tracking stays off, so ScrollListener never calls
            // loadNextPage on this list; only the arrow keeps updating.
            scrollListener.arrowEnabled = false
            scrollListener.isScrollTrackingEnabled = false

            scrollListener.arrowEnabled = true
            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                .setLayoutManager(LinearLayoutManager(requireContext()))

            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                .adapter = compilationsAdapter
            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).setPadding(0, 0, 0, 0)
        }
        if (isCompilations.not() && requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).adapter !is MaterialLibraryAdapter) {
            // Both flags go off while the layout manager is swapped and come back on once the new
            // one and the adapter are in place.
            scrollListener.arrowEnabled = false
            scrollListener.isScrollTrackingEnabled = false
            // Example: a card type with spanCount 3 gets a 3-column GridLayoutManager; spanCount 1
            // gets a plain vertical list.
            if (contentRenderParams.spanCount != 1) {
                requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                    .setLayoutManager(
                        GridLayoutManager(
                            requireContext(), contentRenderParams.spanCount
                        )
                    )
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                    .setLayoutManager(LinearLayoutManager(requireContext()))
            }
            scrollListener.isScrollTrackingEnabled = true

            scrollListener.arrowEnabled = true
            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                .adapter = materialsAdapter

            // Materials get side padding from rv_content_padding, which the compilation branch
            // resets to zero.
            val padding = resources.getDimensionPixelSize(R.dimen.rv_content_padding)
            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                .setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Shows the list and hides every spinner and empty view.
     */
    override fun showContent() {
        requireView().findViewById<ProgressBar>(R.id.pbContentLoading).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptyContent).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptySearchRequest).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = false
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).isVisible = true
    }

    /**
     * Reports portrait regardless of device state.
     */
    override fun getOrientation() = ScreenOrientation.PORTRAIT

    /**
     * Picks the folder layout: when expanded, neither flag gives 1 column, isTablet alone 2,
     * isLandscape alone 3, both 4; collapsed always means the compact layout in one column.
     * Example: a landscape tablet expanding folders gets library_folder_item_expanded in 4
     * columns. The params go to the adapter, which redraws, and then to updateFoldersLayout.
     */
    override fun setLoadingVisible(isExpandedFolders: Boolean) {
        val isTabletPortrait = isTablet()
        val isTabletLandscape = isLandscape()
        val layoutId: Int
        val spanCount: Int
        if (isExpandedFolders) {
            layoutId = R.layout.library_folder_item_expanded
            spanCount = when {
                !isTabletLandscape && !isTabletPortrait -> 1
                !isTabletLandscape && isTabletPortrait -> 2
                isTabletLandscape && !isTabletPortrait -> 3
                else -> 4
            }
        } else {
            layoutId = R.layout.library_folder_item
            spanCount = 1
        }
        val foldersRenderParams = FoldersRenderParams(
            resId = layoutId,
            isMultiColumnLayout = spanCount > 1,
            isExpanded = isExpandedFolders,
            columnCount = spanCount
        )
        foldersAdapter.apply {
            folderParams = foldersRenderParams
            notifyDataSetChanged()
        }
        updateFoldersLayout(foldersRenderParams)
    }

    /**
     * Consumes a back step inside the library: when the presenter can go back it navigates up and
     * returns true, otherwise it returns false.
     */
    override fun isAvailable() = presenter.let {
        if (it.canGoBack) {
            it.goBack()
            true
        } else {
            false
        }
    }

    override fun showSectionsList() {
        requireView().findViewById<TextView>(R.id.tvLibrarySections).isVisible = true
        requireView().findViewById<RecyclerView>(R.id.rvLibrarySections).isVisible = true
    }

    /**
     * Shows only the empty-search view; showEmpty differs only in showing emptyContent instead.
     */
    override fun showContentLoaded() {
        requireView().findViewById<ProgressBar>(R.id.pbContentLoading).isVisible = false
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = false
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptyContent).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptySearchRequest).isVisible = true
    }

    /**
     * Maps each section's string id through sectionIdToIndex, then looks up tab in that mapped
     * list; that position is where the section strip scrolls. Without a view nothing happens.
     */
    fun scrollToTab(tab: Int) {
        val i = librarySectionAdapter.sections.map { it.first }
            .map { librarySectionAdapter.sectionIdToIndex(it) }.indexOf(tab)
        view?.findViewById<RecyclerView>(R.id.rvLibrarySections)
            ?.let { scrollToPosition(it, i) }
    }

    override fun setSectionCount(elementsCount: Int) {
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = true
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).text =
            resources.getQuantityString(R.plurals.num_of_game_apps, elementsCount, elementsCount)
    }

    override fun showEmpty() {
        requireView().findViewById<ProgressBar>(R.id.pbContentLoading).isVisible = false
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = false
        requireView().findViewById<TextView>(R.id.tvMaterialsLabel).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptySearchRequest).isVisible = false
        requireView().findViewById<NestedScrollView>(R.id.emptyContent).isVisible = true
    }

    /**
     * Hides the next-page spinner; resetSectionCount is the call that shows it.
     */
    override fun showPageLoading() {
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = false
    }

    override fun setPosition(section: Int) {
        scrollToTab(section)
    }

    override fun resetSectionCount() {
        requireView().findViewById<ProgressBar>(R.id.pbLoadingNextPage).isVisible = true
    }

    override fun showElements(elements: List<LibraryCardViewModel>) {
        materialsAdapter.setItems(elements)
    }

    /**
     * Selects the section in the adapter, then scrolls the strip so it is in view.
     */
    override fun setRating(tab: Int) {
        librarySectionAdapter.selectSection(tab)
        scrollToTab(tab)
    }

    /**
     * The tracker is built from the attach context and the session's download component before
     * super.onAttach runs.
     */
    override fun onAttach(context: Context) {
        screenViewReporter = ScreenTracker(context, AppComponentHolder.getSessionComponent().getDownloadComponent())
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the presenter keeps its own defaults; getInt yields 0 when ARG_TAB is
        // absent.
        arguments?.also { arguments ->
            presenter.initialTab = arguments.getInt("ARG_TAB")
            arguments.getParcelable<FolderPathArgs>("ARG_INITIAL_FOLDER")?.also { folderPath ->
                folderPath.folderPath.apply {
                    // An empty path gives folder id 0L; folderTabs is built from the whole path.
                    presenter.initialFolderId = firstOrNull()?.id ?: 0L
                    presenter.folderTabs = presenter.buildFolderTabs(this)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching, as the fragment manager adds the root itself; the toolbar
        // reference is kept for onViewCreated.
        val root = inflater.inflate(R.layout.fragment_library, container, false)
        toolbar = root.findViewById(R.id.tbLibrary)
        return root
    }

    /**
     * Detaches the toolbar from the activity's action bar (unless the next screen set its own) and clears the focus listener before the
     * view is destroyed, so neither keeps a reference to the old view. requireView still works at
     * this point because super.onDestroyView runs last.
     */
    override fun onDestroyView() {
        (activity as? AppCompatActivity)?.run { if (supportActionBar === ownActionBar) setSupportActionBar(null) }
        requireView().findViewById<SearchView>(R.id.svLibrary).setOnQueryTextFocusChangeListener(null)
        toolbar?.run { toolbar = null }
        ownActionBar = null
        // clear rather than dispose keeps viewDisposables usable, so the next onViewCreated can
        // add fresh subscriptions to it.
        viewDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Reports the screen on every resume, then forces the arrow to match the list's position
     * (ignoreState true).
     */
    override fun onResume() {
        super.onResume()
        screenViewReporter.trackScreen(activity, AnalyticsScreen.Library)
        topArrowController.updateArrowVisibility(true)
    }

    /**
     * Order matters: contentRenderParams must exist before both content adapters and
     * setRefreshing, scrollListener before setRefreshing, and foldersAdapter before
     * updateFoldersLayout, which reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.run { setSupportActionBar(toolbar); ownActionBar = supportActionBar }
        activity?.apply {
            applyWhiteStatusBar()
        }

        contentRenderParams =
            ContentRenderParams.create(presenter.materialsSettingsManager.getLibraryCardType(), resources)
        (requireView().findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior =
            AppBarLayout.Behavior().apply {
                setDragCallback(DragEnabledAppBarCallback())
            }

        requireView().findViewById<SearchView>(R.id.svLibrary)
            .setOnQueryTextFocusChangeListener(SearchFocusListener(this))
        // skipInitialValue ignores the value emitted on subscription, distinctUntilChanged drops
        // repeats, SearchActiveFilter gates events and debounce waits 300 ms of quiet. Typing
        // three letters within that time yields one event, delivered on the main thread to
        // SearchQueryConsumer and ended with the view.
        requireView().findViewById<SearchView>(R.id.svLibrary).queryTextChangeEvents()
            .skipInitialValue()
            .distinctUntilChanged()
            .filter(SearchActiveFilter(this))
            .debounce(
                SEARCH_DEBOUNCE,
                TimeUnit.MILLISECONDS
            )
            .observeOn(schedulersLazy.value.mainThread())
            .subscribe(SearchQueryConsumer(this)).autoDispose()

        requireView().findViewById<TextView>(R.id.tvFilters).clicks(SearchToggleAction(this))

        requireView().findViewById<RecyclerView>(R.id.rvLibrarySections).layoutManager =
            LinearLayoutManager(this.requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Pupils, parents and guests get the sections without section_my_apps and
        // section_my_materials; other users get LibraryPresenter.SECTIONS unchanged.
        librarySectionAdapter = LibrarySectionAdapter(
            if (presenter.userSessionData.isPupilOrParent() || presenter.userSessionData.isGuest()) LibraryPresenter.SECTIONS.filterNot {
                it.first == R.string.section_my_apps || it.first == R.string.section_my_materials
            } else LibraryPresenter.SECTIONS,
            requireContext(),
            FilterSelectionHandler(this)
        )
        requireView().findViewById<RecyclerView>(R.id.rvLibrarySections).adapter =
            librarySectionAdapter
        // The title is the string resource of the selected section's first element, or empty when
        // there are no sections or the adapter has no context.
        requireView().findViewById<TextView>(R.id.tbTitle).text =
            if (librarySectionAdapter.sections.isEmpty())
                ""
            else librarySectionAdapter.context?.getText(
                librarySectionAdapter.sections[librarySectionAdapter.selectedPosition].first
            ) ?: ""
        // Its init block subscribes and adds that subscription to viewDisposables, so this line
        // must follow the disposables being cleared for the old view.
        scrollListener = ScrollListener()
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
            .addOnScrollListener(scrollListener)
        // Tells the RecyclerView that item changes never resize it, so adapter updates skip a
        // relayout of the list itself.
        requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).setHasFixedSize(true)

        materialsAdapter = MaterialLibraryAdapter(
            requireContext(),
            contentRenderParams,
            ItemSelectHandler(this)
        )
        materialsAdapter.apply {
            registerAdapterDataObserver(ScrollOnInsertObserver(this@LibraryFragment))
        }

        // compilationsAdapter gets a new ContentRenderParams built from the same fields plus
        // expanded, so changes to its object leave the one materialsAdapter holds untouched.
        compilationsAdapter = CompilationAdapter(
            requireContext(),
            ContentRenderParams(
                contentRenderParams.type, contentRenderParams.layoutRes,
                contentRenderParams.spanCount, contentRenderParams.itemWidth,
                contentRenderParams.widthRatio, contentRenderParams.heightRatio,
                contentRenderParams.cornerRadius
            ).let { params -> params.also { it.expanded = contentRenderParams.expanded } },
            ItemDispatchHandler(this)
        )

        requireView().findViewById<TextView>(R.id.tvCompilationBack)
            .clicks(RefreshLibraryAction(this))

        // Folder items get FOLDERS_SPACING_PX spacing and breadcrumb items a drawable divider;
        // each view gets these decorations once.
        context?.run {
            requireView().findViewById<RecyclerView>(R.id.rvFolders).addItemDecoration(
                SpacingDecoration(
                    FOLDERS_SPACING_PX, 0, 0
                )
            )
            requireView().findViewById<RecyclerView>(R.id.rvFoldersPath).addItemDecoration(
                DrawableDividerDecoration(
                    this,
                    0,
                    R.drawable.folders_path_recycler_view_divider,
                    false
                )
            )
        }

        isTablet()
        isLandscape()
        // Folders start collapsed: compact layout, one column, horizontal strip.
        val foldersRenderParams = FoldersRenderParams(
            resId = R.layout.library_folder_item,
            isMultiColumnLayout = false,
            isExpanded = false,
            columnCount = 1
        )

        foldersAdapter = FolderListAdapter(
            foldersRenderParams,
            requireContext(),
            SectionItemClickHandler(
                this@LibraryFragment
            )
        )
        // updateFoldersLayout also assigns the adapter to rvFolders, so the next line sets the
        // same adapter again.
        updateFoldersLayout(foldersRenderParams)
        requireView().findViewById<RecyclerView>(R.id.rvFolders).adapter = foldersAdapter

        requireView().findViewById<RecyclerView>(R.id.rvFoldersPath).layoutManager =
            LinearLayoutManager(this.requireContext(), LinearLayoutManager.HORIZONTAL, false)

        foldersPathAdapter = FolderPathAdapter(requireContext(), SectionIdClickHandler(this))

        requireView().findViewById<RecyclerView>(R.id.rvFoldersPath).adapter =
            foldersPathAdapter

        setupScreen()

        requireView().findViewById<TextView>(R.id.tvWatchAllFolders)
            .clicks(ToggleViewModeAction(this))

        // Picks the content layout and adapter for the presenter's current mode.
        setRefreshing(presenter.compilationMode)

        requireView().findViewById<FrameLayout>(R.id.arrowTop)
            .clicks(ScrollListToTopAction(topArrowController))
    }

    /**
     * Chooses rvFolders' layout manager: expanded and multi-column give a grid of columnCount,
     * expanded alone a vertical list, every other case a horizontal strip. It then reassigns the
     * adapter, hooks the scroll observer once and updates the toggle button text.
     */
    fun updateFoldersLayout(
        foldersRenderParams: FoldersRenderParams
    ) {
        when {
            foldersRenderParams.isExpanded || foldersRenderParams.isMultiColumnLayout -> {
                requireView().findViewById<RecyclerView>(R.id.rvFolders)
                    .setLayoutManager(
                        if (foldersRenderParams.isExpanded && foldersRenderParams.isMultiColumnLayout) {
                            GridLayoutManager(
                                requireContext(),
                                foldersRenderParams.columnCount
                            )
                        } else {
                            if (foldersRenderParams.isExpanded)
                                LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false) else
                                LinearLayoutManager(this.requireContext(), LinearLayoutManager.HORIZONTAL, false)
                        }
                    )
            }
            else -> {
                requireView().findViewById<RecyclerView>(R.id.rvFolders).layoutManager =
                    LinearLayoutManager(this.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvFolders).adapter = foldersAdapter

        // One observer is added per folders adapter, although this method runs once per layout change. The
        // observer scrolls rvFolders to the top after the folder list changes at position 0. The
        // scroll is posted so it runs after the RecyclerView has laid out the new items.
        if (foldersObserverAdapter !== foldersAdapter) foldersAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvFolders)
                        ?.post {
                            val root = view ?: return@post
                            scrollToPosition(
                                root.findViewById<RecyclerView>(
                                    R.id.rvFolders
                                ), 0
                            )
                        }
                }
            }
        })
        // Remembers which adapter carries the observer; a new foldersAdapter from a later
        // onViewCreated gets its own.
        foldersObserverAdapter = foldersAdapter

        updateVewAllFoldersButton(foldersRenderParams)
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast holds for both; an offset of 0
     * puts the item at the very top, whereas scrollToPosition only scrolls until it is visible.
     */
    fun scrollToPosition(recyclerView: RecyclerView, startPosition: Int) {
        val layoutManager = recyclerView.layoutManager
        if ((layoutManager is LinearLayoutManager) || (layoutManager is GridLayoutManager)) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(startPosition, 0)
        } else {
            layoutManager?.scrollToPosition(startPosition)
        }
    }

    /**
     * Collapsed folders show the watch-all text, expanded ones the collapse text.
     */
    private fun updateVewAllFoldersButton(foldersRenderParams: FoldersRenderParams) {
        if (!foldersRenderParams.isExpanded) {
            requireView().findViewById<TextView>(R.id.tvWatchAllFolders)?.setText(R.string.tv_watch_all_text)
        } else {
            requireView().findViewById<TextView>(R.id.tvWatchAllFolders)
                ?.setText(R.string.tv_watch_collapse_all_text)
        }
    }

    /**
     * Turns raw scroll callbacks into at most one check per second. A check may request the next
     * page or close the keyboard while filtering, and it updates the top arrow; setRefreshing sets
     * both flags.
     */
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        val scrollSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

        var arrowEnabled: Boolean = false
        var isScrollTrackingEnabled: Boolean = false

        init {
            // throttleLatest passes the first event, then at most the latest one per 1000 ms
            // window, so a long fling costs a few checks instead of one per frame.
            scrollSubject.throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(schedulersLazy.value.mainThread())
                .subscribe {
                    if (isScrollTrackingEnabled) {
                        val rvLayoutManager =
                            requireView().findViewById<RecyclerView>(R.id.rvLibraryContent)
                                .layoutManager

                        if (rvLayoutManager is LinearLayoutManager) {
                            val totalItemCount = rvLayoutManager.itemCount

                            val scrollState =
                                requireView().findViewById<RecyclerView>(R.id.rvLibraryContent).scrollState
                            val lastVisibleItem = rvLayoutManager.findLastVisibleItemPosition()
                            // Example: 40 items with item 30 last visible gives 40 <= 30 + 10, so
                            // the next page is requested unless the presenter needsReload; with
                            // item 29 last visible it is not.
                            if (totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                                presenter.run {
                                    if (!needsReload()) {
                                        loadNextPage()
                                    }
                                }
                            } else if (isFiltering) {
                                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                                    // Пользователь сам скролит
                                    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                        .hideSoftInputFromWindow(view!!.applicationWindowToken, 0)
                                }
                            }
                        }
                    }

                    if (arrowEnabled) {

                        // ignoreState is false, so the arrow animates only when its hidden or
                        // shown state flips.
                        topArrowController.updateArrowVisibility(false)
                    }
                }.autoDispose()
        }

        /**
         * Every scroll delta, however small, goes into the subject; throttling happens downstream.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollSubject.onNext(Unit)
        }
    }

    /**
     * Slides arrowTop away while the first item is visible and back otherwise, recording the state
     * in isArrowHidden so animations run only on changes.
     */
    inner class ArrowVisibilityController {
        var isArrowHidden: Boolean = false

        val fragment: LibraryFragment
            get() = this@LibraryFragment

        /**
         * Animates translationY from its current value to value over 300 ms; 0 is the arrow's
         * resting place.
         */
        fun animateArrow(value: Float) {

            val animator = ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.arrowTop),
                "translationY", value
            )
            animator.duration = 300
            animator.start()
        }

        /**
         * Acts only for a LinearLayoutManager, which includes GridLayoutManager; without a view or
         * with another manager nothing happens. Example: first visible item 0 moves the arrow 300
         * px down, item 5 brings it back. ignoreState true animates even when isArrowHidden
         * already matches.
         */
        fun updateArrowVisibility(ignoreState: Boolean) {
            when (val cm =
                view?.findViewById<RecyclerView>(R.id.rvLibraryContent)?.layoutManager) {
                is LinearLayoutManager -> {

                    if (cm.findFirstVisibleItemPosition() < 1) {

                        if (ignoreState || isArrowHidden.not()) {
                            isArrowHidden = true
                            animateArrow(300.toFloat())
                        }
                    } else {
                        if (ignoreState || isArrowHidden) {
                            isArrowHidden = false

                            animateArrow(0f)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Computed once, when the companion object is initialised.
         */
        val FOLDERS_SPACING_PX = 4.dpToPx()

        /**
         * Quiet time in milliseconds the search pipeline waits after the last query change.
         */
        private const val SEARCH_DEBOUNCE = 300L

        /**
         * How many items before the end ScrollListener starts requesting the next page.
         */
        private const val VISIBLE_THRESHOLD = 10
    }
}
