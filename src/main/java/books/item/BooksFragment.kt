/*
 * Hosts the book picker: it loads materials for a subject folder through the presenter, lists
 * them, filters them from the search field and hands the chosen book to the parent activity.
 * Loaded data goes from interactor.getMaterials through BooksLoadedConsumer into
 * presenter.materials and then showBooks. Search text passes through BooksFilter over that cached
 * list and through FilteredBooksConsumer back into showBooks. Row clicks travel from each
 * BookViewHolder to the adapter's publisher and on to BookSelectedConsumer. The options menu must
 * exist before a selection, because selecting collapses searchItem.
 */
package books.item

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books.preview.BooksView
import app.session.init.AppComponentHolder
import app.homework.paragraphs.SelectParagraphScreenParams
import app.journal.homework.paragraph.ParagraphPickerView
import app.lesson.modal.UiUtils
import app.ui.base2.ComponentFragment
import books.presenter.BooksErrorConsumer
import books.presenter.BooksFilter
import books.presenter.BooksLoadedConsumer
import books.presenter.FilteredBooksConsumer
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.disposables.Disposable
import moxy.ktx.moxyPresenter
import preview.list.PreviewAdapter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import java.util.concurrent.TimeUnit

class BooksFragment : ComponentFragment(), BooksView {

    companion object {
        /**
         * Bundle key for the SelectParagraphScreenParams argument. onCreate closes the screen when
         * it is absent, and onViewCreated reads subjectId from it.
         */
        private const val ARG_PARAMS = "ru.talrilix.school.library.ui.journal.homework.PARAMS"
    }

    /**
     * Supplied by the session component. This fragment and the consumer classes use its viewState,
     * interactor, schedulers and disposables directly.
     */
    private val presenter: BooksPresenter by moxyPresenter { AppComponentHolder.getSessionComponent().getBooksPresenter() }

    /**
     * Replaces every row and redraws the whole list. An empty list, including a search with no
     * match, shows the tvNoBooks label instead.
     */
    override fun showBooks(previews: List<MaterialDTO>) {
        adapter.items.clear()
        adapter.items.addAll(previews)
        adapter.notifyDataSetChanged()

        if (previews.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNoBooks).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoBooks).visibility = View.GONE
        }
    }

    override fun showError(errorMessage: String) {
        UiUtils.showMessage(errorMessage)
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    fun closeScreen() {
        activity?.finish()
    }

    /**
     * Assigned in onCreateOptionsMenu and read by BookSelectedConsumer when a book is chosen.
     */
    lateinit var searchItem: MenuItem

    /** controller for accessing parent Activity  */
    val selectActivity: ParagraphPickerView?
        get() {
            val activity = activity
            // A host that is not a ParagraphPickerView, or a detached fragment whose activity is
            // null, finishes the screen and yields null, so callers must use safe calls.
            if (activity !is ParagraphPickerView) {
                Log.e("Assert", "Activity must implement SelectParagraphController")
                closeScreen()
                return null
            }
            return activity
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu never runs, so the search item and the search
        // subscription would not be created.
        setHasOptionsMenu(true)

        // without parameters the screen is closed
        val params = arguments
        // finish only requests closing; the lifecycle may still reach onViewCreated, which then
        // falls back to folder id 0.
        if (params == null || !params.containsKey(ARG_PARAMS)) {
            Log.e("Assert", "SelectParagraphFragment args must contain PARAMS")
            closeScreen()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_work_paragraph_search_menu, menu)

        searchItem = menu.findItem(R.id.action_search)
        // When there is no activity or no search service, null searchable info is passed on below.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as? SearchManager
        val searchView = searchItem.actionView as SearchView

        searchView.setIconifiedByDefault(true)
        searchView.queryHint = ""
        searchView.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))

        val presenter2 = presenter

        // skip(1) drops the current query that the binding emits on subscription. debounce waits
        // 300 ms after the last change, so quickly typing "abc" yields one filter pass for "abc".
        // The filter runs on debounce's computation scheduler, and the results reach the view on
        // the main thread.
        RxSearchView.queryTextChanges(searchView).skip(1)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(BooksFilter<Any, Any>(presenter2))
                .observeOn(presenter2.schedulerProvider.getMainThreadScheduler())
                .subscribe(FilteredBooksConsumer<Any>(presenter2))
                .also { presenter2.disposables.add(it) }


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homework_paragraph, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Created with the fragment rather than the view, so its rows and publisher outlive
     * onDestroyView; each new view subscribes to it again.
     */
    val adapter = PreviewAdapter()

    /**
     * Holds only the current view's selection subscription and is released in onDestroyView.
     */
    private var bookSelectedDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the soft keyboard hidden when the screen opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Both buttons simply finish the activity and pass no result.
        requireView().findViewById<Button>(R.id.ivRemove).setOnClickListener { closeScreen() }
        requireView().findViewById<Button>(R.id.ivDone).setOnClickListener { closeScreen() }

        requireView().findViewById<RecyclerView>(R.id.rvParagraph).also {
            it.layoutManager = LinearLayoutManager(context)
        }
                .also {
                    // Subscribed on every view creation; the subscription is disposed in
                    // onDestroyView.
                    bookSelectedDisposable = adapter.publisher.subscribe(BookSelectedConsumer<Any>(this))
                    it.adapter = adapter
                }

        // Missing arguments or params give folder 0. Otherwise a subjectId of 12, for example,
        // requests materials for "12".
        val params = arguments?.getParcelable<SelectParagraphScreenParams>(ARG_PARAMS)
        val folderId = params?.subjectId ?: 0

        // The load runs on the IO scheduler and delivers on main. BooksLoadedConsumer caches the
        // list for later filtering, and BooksErrorConsumer hides the spinner. This runs on each
        // view creation, so a recreated view reloads the list.
        presenter.also {
            it.viewState.showLoading()
            it.interactor.getMaterials(folderId.toString())
                    .subscribeOn(it.schedulerProvider.getIoScheduler())
                    .observeOn(it.schedulerProvider.getMainThreadScheduler())
                    .subscribe(BooksLoadedConsumer<Any>(it), BooksErrorConsumer<Any>(it))
                    .also { disposable -> it.disposables.add(disposable) }
        }
    }

    override fun onDestroyView() {
        bookSelectedDisposable?.dispose()
        bookSelectedDisposable = null
        super.onDestroyView()
    }
}
