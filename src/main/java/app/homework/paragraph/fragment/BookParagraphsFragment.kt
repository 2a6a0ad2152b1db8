/*
 * Shows the paragraph tree of one book, lets the user mark paragraphs, passes each mark to the
 * presenter and passes the presenter's results back to the host activity. onCreate reads
 * BookParams from the arguments. onViewCreated wires the buttons, the search fields and the
 * adapter toggles, then starts loadBook. The presenter answers through showParagraphs,
 * updateSelection and the loading methods. Initial check marks come from the host's selected
 * paragraphs through getSelectController, which closes the screen when the host is not a
 * ParagraphPickerView, and subscriptions made for a view are cleared in onDestroyView.
 */
package app.homework.paragraph.fragment

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session.init.AppComponentHolder
import app.fragment.binding.unbindViews
import app.fragment.recycler.TreeItem
import app.homework.paragraph.adapter.ParagraphAdapter
import app.homework.paragraph.view.BookParagraphsView
import app.homework.paragraphs.BookParams
import app.journal.homework.paragraph.ParagraphPickerView
import app.lesson.modal.UiUtils
import app.ui.base2.ComponentFragment
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.homework.paragraph.fragment.core.presenter.BookParagraphsPresenter

/**
 * Фрагмент для выбора параграфа учебника при создании/редактировании задания.
 */
class BookParagraphsFragment : ComponentFragment(), BookParagraphsView {

    /**
     * презентер экрана выбора параграфа
     */
    private val presenter: BookParagraphsPresenter by moxyPresenter {
        // The !! throws if there is no session component when Moxy first creates the presenter.
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getBookParagraphsPresenter()
    }

    /**
     * меню фрагмента
     */
    private var menu: Menu? = null

    /**
     * Created once per fragment instance and kept across view recreation. Only its selections
     * subscription is renewed in each onViewCreated.
     */
    private val adapter = ParagraphAdapter()

    /**
     * Holds the button and selection subscriptions of the current view. clear() rather than
     * dispose() leaves it usable for the next view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Параметры книги, переданные в аргументах
     */
    private lateinit var bookParams: BookParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Without the BOOK key the screen closes at once. A null value stored under the key still
        // throws at the !!.
        arguments.let {
            if (it != null && it.containsKey(BOOK)) {
                bookParams = it.getParcelable<BookParams>(BOOK)!!
            } else {
                Log.e("Assert", "SelectParagraphFragment args must contain SUBJECT_ID")
                // bookParams stays uninitialized on this path, so onViewCreated skips loadBook.
                closeScreen()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.home_work_paragraph_search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager =
            requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem.actionView as SearchView
        searchView.apply {
            setIconifiedByDefault(true)
            queryHint = ""
            setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
            // Both this menu search field and the etSearch field bound in onViewCreated feed their
            // text changes into the presenter.
            presenter.bindTextChanges(
                RxSearchView.queryTextChanges(searchView)
            )
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homework_paragraph, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the subscriptions of the old view so they do not outlive it, while the adapter
        // itself is kept.
        disposables.clear()
        unbindViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the keyboard hidden when the screen opens, even though the screen contains search
        // fields.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        requireView().findViewById<TextView>(R.id.tvHeader).setText(R.string.homework_paragraph_list_header)

        // The remove and done buttons both end in closeScreen, so they behave the same.
        RxView.clicks(requireView().findViewById<Button>(R.id.ivRemove)).subscribe { closeScreen() }.also { disposables.add(it) }
        RxView.clicks(requireView().findViewById<Button>(R.id.ivDone))
            .subscribe { closeScreen() }
            .also { disposables.add(it) }

        // isInBook arrives already flipped by the row's click, so it is the paragraph's new state.
        adapter.selections.subscribe { presenter.toggleSelection(it.paragraph, it.isInBook) }.also { disposables.add(it) }

        // The layout manager is set only in showParagraphs, so the list lays out once the
        // presenter delivers data.
        requireView().findViewById<RecyclerView>(R.id.rvParagraph).adapter = adapter
        presenter.bindTextChanges(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.etSearch)))
        // Skipped when onCreate found no BOOK argument and has already closed the screen.
        if (::bookParams.isInitialized) {
            presenter.loadBook(bookParams)
        }
    }

    override fun showParagraphs(paragraphs: List<ParagraphDTO>) {
        // A new LinearLayoutManager is assigned on every call.
        requireView().findViewById<RecyclerView>(R.id.rvParagraph).layoutManager =
            LinearLayoutManager(context)
        // Empty when the host is not a ParagraphPickerView. In that case getSelectController has
        // also closed the screen.
        val selectedParagraphs = getSelectController()?.getSelectedParagraphs() ?: emptyList()
        adapter.items.clear()
        // Top-level items get a null parent, so their position is 0. isInBook starts from whether
        // the host has already selected that paragraph.
        adapter.items.addAll(paragraphs.map { ParagraphItem(it, null, it.isBookEntryInList(selectedParagraphs)) })
        // The whole list is replaced, so a full data-set change is reported.
        adapter.notifyDataSetChanged()

        if (paragraphs.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNoBooks).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoBooks).visibility = View.GONE
        }
    }

    override fun updateSelection(addedItems: List<ParagraphDTO>, removedItems: List<ParagraphDTO>) {
        // Additions are reported before removals, and onSelectionCleared always follows, even when
        // both lists are empty. Nothing is reported when getSelectController returns null.
        getSelectController()?.apply {
            addedItems.forEach { onParagraphAdded(it) }
            removedItems.forEach { onParagraphRemoved(it) }
            onSelectionCleared()
        }
    }

    override fun showError(message: String) {
        UiUtils.showMessage(message)
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Сворачивает поле поиска
     */
    fun collapseSearch(): Boolean? {
        // Returns null before the options menu exists or when the search item is missing.
        // Otherwise it returns the result of collapseActionView.
        return menu?.findItem(R.id.action_search)?.collapseActionView()
    }

    /**
     * Закрывает экран со списком разделов
     */
    fun closeScreen() {
        // Also runs from onCreate, before any menu exists, where this call does nothing.
        collapseSearch()
        // A ParagraphPickerView host stays open and the presenter is asked to update paragraphs.
        // Any other host is finished, and a null activity makes this a no-op.
        if (activity is ParagraphPickerView) {
            presenter.updateParagraphs()
        } else {
            activity?.finish()
        }
    }

    fun getSelectController(): ParagraphPickerView? {
        // A null activity also fails the check below, so a detached fragment gets null after a
        // no-op close.
        var controller = activity
        // When the host does not implement ParagraphPickerView, this calls closeScreen, which
        // then finishes the activity.
        if (controller !is ParagraphPickerView) {
            Log.e("Assert", "Activity must implement SelectParagraphController")
            closeScreen()
            controller = null
        }
        return controller as ParagraphPickerView?
    }

    /**
     * Declared inner so that children can reach the fragment's getSelectController. isInBook is
     * mutable because rows flip it on click.
     */
    inner class ParagraphItem(val paragraph: ParagraphDTO, val parent: ParagraphItem?, var isInBook:Boolean) : TreeItem<ParagraphDTO> {

        override val position: Int
            get() {
                // Gives the depth in the tree, recomputed through the parent chain on each read: a
                // root gives -1 + 1 = 0, its child 1 and a grandchild 2.
                return (parent?.position ?: -1) + 1
            }

        override val children: List<TreeItem<ParagraphDTO>> by lazy {
            // Built on first access and then cached, so child flags reflect the host's selection
            // at that moment only. Later changes come from row clicks.
            val checkedParagraphs = getSelectController()?.getSelectedParagraphs() ?: emptyList()
            paragraph.elements.map {
                ParagraphItem(it, this,it.isBookEntryInList(checkedParagraphs))
            }
        }

        /**
         * Items start collapsed.
         */
        override var isExpanded: Boolean = false

    }

    /**
     * BOOK is the argument key under which the BookParams parcelable must be passed.
     */
    companion object {
        /**
         * ключ для книги
         */
        const val BOOK = "ru.talrilix.school.library.ui.journal.homework.BOOK"

    }
}
