/*
 * Shows a dialog of books, each wrapped in a BookParagraphSource with its paragraphs, driven by a
 * Moxy presenter through the ParagraphDialogView callbacks. onViewCreated wires the close and done
 * buttons, hands search text changes to the presenter and asks it to load with the ParagraphParams
 * from the arguments. The presenter answers with showParagraphData, which builds the adapter, and
 * showParagraphs later refills it. The loading, empty and error callbacks only adjust the progress
 * bar, empty text, search field and messages.
 */
package app.homework.paragraph.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.init.AppComponentHolder
import app.homework.paragraphs.BookParagraphSource
import app.journal.homework.paragraph.params.ParagraphParams
import app.journal.homework.paragraph.params.ParagraphSelection
import app.journal.homework.paragraph.select.ParagraphSelectAdapter
import app.books.view.ParagraphDialogView
import app.auth.session.showMessageAnchored
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.dialog_homework_paragraph.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter
import unnamed.DialogDismissClickListener

class HomeworkParagraphDialogFragment : MvpAppCompatDialogFragment(), ParagraphDialogView {

    private val presenter: HomeworkParagraphDialogPresenter by moxyPresenter {
        // The !! throws when sessionComponent is null, so the presenter cannot be created without
        // it.
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkParagraphDialogPresenter()
    }

    var paragraphsSelectedListener: ((List<ParagraphDTO>) -> Unit)? = null

    init {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    @JvmField var adapter: ParagraphSelectAdapter? = null

    override fun showEmpty() {
        hideLoading()
        tvNoBooks.visibility = View.VISIBLE
        etSearch.visibility = View.GONE
    }

    override fun showParagraphs(books: List<BookParagraphDTO>) {
        // Before showParagraphData has run, adapter is null and both steps are skipped. An empty
        // books list leaves the adapter empty without calling showEmpty.
        adapter?.parentList?.clear()
        adapter?.let { adapter ->
            adapter.parentList.addAll(books.map { BookParagraphSource(it) })
            adapter.notifyParentDataSetChanged(false)
            adapter.notifyDataSetChanged()
        }

    }

    override fun showParagraphData(vm: ParagraphSelection) {
        rvParagraph.layoutManager = LinearLayoutManager(context)
        val dataSet = vm.books.map { BookParagraphSource(it) }

        // Each call replaces the previous adapter, carrying the preselected paragraphs. An empty
        // book list also switches to the empty state, yet the empty adapter is still attached
        // below.
        adapter =
            ParagraphSelectAdapter(requireContext(), dataSet, vm.preSelected)

        if (dataSet.isEmpty()) {
            showEmpty()
        }
        rvParagraph.adapter = adapter
    }

    override fun showError(message: String) {
      showMessageAnchored(message, view)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_homework_paragraph, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Close only dismisses; done hands the checked paragraphs to paragraphsSelectedListener,
        // then dismisses.
        ivRemove.setOnClickListener { dismiss() }

        ivDone.setOnClickListener(DialogDismissClickListener(1, this))

        // Search edits reach the presenter as a stream of text changes, wired before the first
        // load.
        presenter.attachListener(RxTextView.textChanges(etSearch))

        // Null when there are no arguments or no value under HOMEWORK_PARAGRAPH_KEY; the presenter
        // gets it as is.
        val params = arguments?.getParcelable<ParagraphParams>(HOMEWORK_PARAGRAPH_KEY)

        presenter.load(params)
    }

    companion object {
        const val HOMEWORK_PARAGRAPH_KEY = "HOMEWORK_PARAGRAPH_KEY"
    }
}
