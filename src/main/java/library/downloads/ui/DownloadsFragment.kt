/*
 * Shows downloaded materials as a list or grid with a search field, backed by a presenter taken
 * from the session component through Moxy. onViewCreated wires things in a fixed order: the
 * toolbar, the card layout, the search focus and cancel handlers, the debounced query stream, the
 * adapter and layout manager, and then the first load. The presenter's refreshing flag marks
 * search mode and drives the toolbar. The view-state callbacks below choose which of the list,
 * counter, spinner and two empty views is visible.
 */
package library.downloads.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.screen.ScreenTracker
import app.analytics.screen.ScreenType
import app.auth.session.applyWhiteStatusBar
import app.session.init.AppComponentHolder
import app.library.adapter.MaterialLibraryAdapter
import app.downloads.presenter.ActiveQueryFilter
import app.downloads.presenter.QueryConsumer
import app.review.list.ui.MaterialsListView
import app.library.layout.ContentItemLayout
import app.library.model.LibraryCardViewModel
import app.auth.session.logText
import app.nav.screens.BookIdTarget
import app.nav.screens.ServiceTarget
import app.di.context.LibraryCardPreferences
import app.ui.base2.ComponentFragment
import app.auth.session.visibleBy
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_library_loaded.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.downloads.core.presenter.DownloadsPresenter
import java.util.concurrent.TimeUnit

class DownloadsFragment : ComponentFragment(), MaterialsListView {

    companion object

    private val presenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getDownloadsPresenter()
    }

    private var toolbar: Toolbar? = null
    /**
     * Created on attach with the session's download component; each onResume reports the Downloads
     * screen again.
     */
    private lateinit var screenViewReporter: ScreenTracker
    private lateinit var contentRenderParams: ContentItemLayout
    private lateinit var materialsAdapter: MaterialLibraryAdapter

    /**
     * Holds only fragment-side subscriptions; clear, not dispose, in onDestroyView leaves it
     * reusable when the view is recreated.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        screenViewReporter = ScreenTracker(context, AppComponentHolder.getSessionComponent().getDownloadComponent())

        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
        }
        activity?.applyWhiteStatusBar()

        // Must exist before the adapter and layout manager below, which both read it.
        contentRenderParams = ContentItemLayout.create(
            presenter.downloadsInteractor.downloadsRepository.materialsSettingsManager.getLibraryCardType(),
            resources
        )

        // Focusing the search field enters search mode. Leaving it with an empty query exits and
        // restores the total count text; for example, 5 adapter items give the loaded_materials
        // plural for 5.
        svLibraryLoaded.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                presenter.setRefreshing(true)
            } else if (!hasFocus) {
                if (svLibraryLoaded.query.isEmpty()) {
                    presenter.setRefreshing(false)

                    tvLoadedSize.text = resources.getQuantityString(
                        R.plurals.loaded_materials,
                        materialsAdapter.itemCount,
                        materialsAdapter.itemCount
                    )
                }
            }
        }

        // clearFocus runs the focus listener while the old query is still set, so for a non-empty
        // query that listener leaves refreshing alone. setQuery then empties the field without
        // submitting, and refreshing is reset here.
        tvCancel.setOnClickListener {
            svLibraryLoaded.clearFocus()
            svLibraryLoaded.setQuery("", false)

            presenter.setRefreshing(false)
        }

        // distinctUntilChanged drops a repeated text, such as "ab" then "ab", before the 300 ms
        // debounce. debounce emits on RxJava's computation scheduler, so observeOn moves results
        // to the main thread for QueryConsumer. The subscription goes into the presenter's
        // composite, so this fragment's onDestroyView does not dispose it.
        svLibraryLoaded.queryTextChanges()
            .map { q -> q.toString() }
            .filter(ActiveQueryFilter(presenter))
            .distinctUntilChanged()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
            .subscribe(QueryConsumer(presenter))
            .also(presenter.compositeDisposable::add)

        materialsAdapter = MaterialLibraryAdapter(
            requireContext(),
            contentRenderParams,
            this@DownloadsFragment::openRequestedMaterialPage
        )

        // A span count of 1 gives a plain vertical list; any other value, such as 3, gives a grid
        // with that many columns.
        if (contentRenderParams.spanCount != 1) {
            rvLoadedMaterials.layoutManager = GridLayoutManager(context, contentRenderParams.spanCount)
        } else {
            rvLoadedMaterials.layoutManager = LinearLayoutManager(context)
        }

        rvLoadedMaterials.adapter = materialsAdapter

        tvSelect.clicks()
            .subscribe {
                presenter.router.navigateTo(ServiceTarget())
            }
            .also(disposables::add)

        // Loading with the presenter's stored query keeps an active search after the view is
        // recreated.
        presenter.loadBooksByQuery(presenter.query)

        // Refreshing hides the title and select button and shows cancel.
        presenter.viewState.showToolbar(!presenter.refreshing)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        this.disposables.clear()

        // Detaches the focus listener, which reads this view instance's widgets and adapter.
        svLibraryLoaded.setOnQueryTextFocusChangeListener(null)

        this.toolbar = null
    }

    override fun onResume() {
        super.onResume()

        screenViewReporter.trackScreen(activity, ScreenType.Downloads)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_library_loaded, container, false).apply {
            // Kept in a field because setSupportActionBar in onViewCreated needs it.
            toolbar = findViewById(R.id.tbLibraryLoaded)
        }

    override fun showLoading() {
        rvLoadedMaterials.visibility = View.GONE
        tvLoadedSize.visibility = View.GONE
        emptyLoadedContent.visibility = View.GONE
        emptyFilteredContent.visibility = View.GONE

        pbLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        tvSelect.isEnabled = true

        emptyLoadedContent.visibility = View.GONE
        emptyFilteredContent.visibility = View.GONE
        pbLoading.visibility = View.GONE

        tvLoadedSize.visibility = View.VISIBLE
        rvLoadedMaterials.visibility = View.VISIBLE
    }

    /**
     * Shows the empty-downloads view with select disabled.
     */
    override fun hideRefreshing() {
        with(tvSelect) {
            isEnabled = false
        }
        tvLoadedSize.visibility = View.GONE
        rvLoadedMaterials.visibility = View.GONE
        pbLoading.visibility = View.GONE

        emptyLoadedContent.visibility = View.VISIBLE
        emptyFilteredContent.visibility = View.GONE
    }

    /**
     * Shows the empty-filtered view instead, also with select disabled.
     */
    override fun showRefreshing() {
        with(tvSelect) {
            isEnabled = false
        }
        tvLoadedSize.visibility = View.GONE
        rvLoadedMaterials.visibility = View.GONE
        pbLoading.visibility = View.GONE
        emptyLoadedContent.visibility = View.GONE

        emptyFilteredContent.visibility = View.VISIBLE
    }

    /**
     * Counter wording follows the mode: 3 results while searching use found_materials, otherwise
     * loaded_materials, both with count 3.
     */
    override fun updateMaterials(elements: List<LibraryCardViewModel>, bySearching: Boolean) {
        materialsAdapter.setItems(elements)

        tvLoadedSize.text =
            if (bySearching) resources.getQuantityString(R.plurals.found_materials, elements.size, elements.size)
            else resources.getQuantityString(R.plurals.loaded_materials, elements.size, elements.size)
    }

    override fun showError(message: String) {
        // Messages are only logged, and only while the view exists.
        if (view != null) {
            logText(message)
        }
    }

    override fun showToolbar(show: Boolean) {
        tbTitle.visibleBy(show)
        tvSelect.visibleBy(show)
        // Cancel is always shown opposite to the title and select button.
        tvCancel.visibleBy(!show)
    }

    private fun openRequestedMaterialPage(item: LibraryCardViewModel?) {
        // Null items are ignored; otherwise the material's id selects the page to open.
        if (item != null) {
            presenter.router.navigateTo(BookIdTarget(item.id))
        }
    }
}
