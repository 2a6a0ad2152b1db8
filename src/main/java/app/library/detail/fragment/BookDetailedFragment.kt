package app.library.detail.fragment

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.auth.session.renderText
import app.auth.session.setVisible
import f.a.a.a.dialog.DialogBuilder
import app.session.init.AppComponentHolder
import app.material.view.MaterialView
import app.material.model.DetailedMaterialViewModel
import app.material.model.ParagraphViewModel
import app.cover.ProgressViewHolder
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.ContentActivity
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView
import ru.talrilix.school.library.model.TextBook

/**
 * Passive Moxy view for a book's detail screen. The presenter drives it by calling these methods,
 * and each call sets the visibility, enabled state and labels of the open, download, delete,
 * open-fiction and load-components buttons for one state of the book.
 */
class BookDetailedFragment : BaseMvpFragment<MaterialView, BookDetailedPresenter>(), MaterialView {
    /**
     * The presenter is created through the moxyPresenter delegate, which asks the session
     * component for a BookDetailedPresenter.
     */
    override val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getBookDetailedPresenter() }
    /**
     * Assigned only in onViewCreated. showRating, showMaterialProgress and showProgressDialog read
     * it, so calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var progressViewController: ProgressViewHolder
    override fun showEditForm() {
        requireView().findViewById<Button>(R.id.loadComponents).isEnabled = true
    }

    /**
     * Sets the cover type from the view model first, then hands the rest of the rendering to the
     * base class.
     */
    override fun showDetailedMaterial(viewModel: DetailedMaterialViewModel) {
        requireView().findViewById<LibraryCover>(R.id.materialCover)
                .setTypeCover(viewModel.type)
        super.showDetailedMaterial(viewModel)
    }

    /**
     * Shows a confirmation dialog with a negative button and a delete button whose clicks go to
     * TextBookDialogClickListener. The flag only picks the message: true gives
     * remove_book_with_extras and false gives remove_book. When the fragment has no context,
     * nothing is shown.
     */
    override fun setLoading(loading: Boolean) {
        val context = context
        if (context != null) {
            val builder = DialogBuilder(context)
            builder.addNegativeButton()
            builder.setButton(R.string.delete, TextBookDialogClickListener(this))
            builder.showWithMessageRes(if (loading) R.string.remove_book_with_extras else R.string.remove_book)
        }
    }

    /**
     * State for a book that can be opened. Open and delete become visible, while download and
     * open-fiction are made INVISIBLE, so they still take up layout space.
     */
    override fun showEmpty() {
        requireView().findViewById<Button>(R.id.openBook).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.openBook).isEnabled = true
        requireView().findViewById<Button>(R.id.deleteBook).visibility = View.VISIBLE
        hideDownloadButton()
        hideOpenFictionButton()
    }

    /**
     * Writes "Размер: <size>" into the main size label, with the label part in bold.
     */
    override fun showError2(size: String) {
        val text = buildSizeText(size, "Размер")
        val tvSize = requireView().findViewById<TextView>(R.id.tvSizeMain)
        tvSize.renderText(text, false)
    }

    /**
     * Shows the extras block with its size. When time is null, the time row is set to GONE, and
     * this method never makes it visible again.
     */
    override fun showTextBookInfo(size: String, time: String?) {
        requireView().findViewById<View>(R.id.extraComponents).visibility = View.VISIBLE
        val textSize = buildSizeText(size, "Размер")
        val tvSize = requireView().findViewById<TextView>(R.id.tvExtrasSize)
        tvSize.renderText(textSize, false)
        if (time != null) {
            val textTime = buildSizeText(time, "Оценочное время загрузки")
            val tvTime = requireView().findViewById<TextView>(R.id.tvExtrasTime)
            tvTime.renderText(textTime, false)
        } else {
            requireView().findViewById<TextView>(R.id.tvExtrasTime).visibility = View.GONE
        }
        val btnLoadComponents = requireView().findViewById<Button>(R.id.loadComponents)
        // Each call binds a new click action, so the load-components button always runs the latest
        // binding.
        setClickAction(btnLoadComponents, {
            presenter.loadComponents()
        })
    }

    /**
     * State for a download in progress. The download button is visible but disabled and shows the
     * loading text, load-components is disabled, and the other buttons are hidden.
     */
    override fun showDetails() {
        requireView().findViewById<Button>(R.id.downloadBook).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.downloadBook).isEnabled = false
        requireView().findViewById<Button>(R.id.downloadBook).text = getString(R.string.book_is_loading)
        requireView().findViewById<Button>(R.id.loadComponents).isEnabled = false
        hideDeleteButton()
        hideOpenButton()
        hideOpenFictionButton()
    }

    /**
     * State for a missing main component. Only the disabled download button stays visible, showing
     * the not-found text.
     */
    override fun hideProgress() {
        hideOpenButton()
        hideOpenFictionButton()
        hideDeleteButton()
        requireView().findViewById<Button>(R.id.downloadBook).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.downloadBook).isEnabled = false
        requireView().findViewById<Button>(R.id.downloadBook).text = getString(R.string.main_component_is_not_found)
    }

    /**
     * Offers an update: the download button is enabled with the update label, and delete is shown
     * next to it.
     */
    override fun showPublished() {
        requireView().findViewById<Button>(R.id.downloadBook).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.downloadBook).isEnabled = true
        requireView().findViewById<Button>(R.id.downloadBook).text = getString(R.string.update_book)
        requireView().findViewById<Button>(R.id.deleteBook).visibility = View.VISIBLE
        hideOpenButton()
        hideOpenFictionButton()
    }

    /**
     * The percent is cut to an Int and then clamped. For example, 57.9 gives 57, 130.0 gives 100,
     * and -2.5 gives 0. The bar and the label use the same clamped value, and the description
     * formats loaded and total megabytes.
     */
    override fun showRating(loadedMb: Int, totalMb: Int, percent: Float) {
        val description = resources.getString(R.string.material_library_loaded_of_total, loadedMb, totalMb)
        val progress = percent.toInt().coerceIn(0..100)
        progressViewController.progressBar.progress = progress
        progressViewController.percentText.text = "$progress%"
        progressViewController.descriptionText.text = description
    }

    /**
     * Shows the same five views that hideContent sets to GONE, so the two methods mirror each
     * other.
     */
    override fun showContent() {
        val materialCover = requireView().findViewById<LibraryCover>(R.id.materialCover)
        materialCover.visibility = View.VISIBLE
        val main = requireView().findViewById<View>(R.id.mainInfo)
        main.visibility = View.VISIBLE
        val size = requireView().findViewById<TextView>(R.id.tvSizeMain)
        size.visibility = View.VISIBLE
        val rating = requireView().findViewById<View>(R.id.materialRating)
        rating.visibility = View.VISIBLE
        val additional = requireView().findViewById<FrameLayout>(R.id.additionalInfo)
        additional.visibility = View.VISIBLE
    }

    /**
     * Despite its name, this hides the download progress panel, and showProgressDialog below shows
     * it.
     */
    override fun showMaterialProgress() {
        progressViewController.rootView.visibility = View.GONE
    }

    override fun showProgressDialog() {
        progressViewController.rootView.visibility = View.VISIBLE
    }

    /**
     * Hides the spinner shown while paragraphs load.
     */
    override fun showParagraphsLoading() {
        requireView().findViewById<ProgressBar>(R.id.paragraphsProgress).setVisible(false)
    }

    /**
     * Only open-fiction is shown and enabled; download, open and delete are hidden.
     */
    override fun showNothing() {
        requireView().findViewById<Button>(R.id.openFiction).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.openFiction).isEnabled = true
        hideDownloadButton()
        hideOpenButton()
        hideDeleteButton()
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. startActivity throws ActivityNotFoundException
     * when no app can handle it.
     */
    override fun showMessage(url: String) {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(i)
    }

    override fun hideContent() {
        val cover = requireView().findViewById<LibraryCover>(R.id.materialCover)
        cover.visibility = View.GONE
        val main = requireView().findViewById<View>(R.id.mainInfo)
        main.visibility = View.GONE
        val size = requireView().findViewById<TextView>(R.id.tvSizeMain)
        size.visibility = View.GONE
        val rating = requireView().findViewById<View>(R.id.materialRating)
        rating.visibility = View.GONE
        val additional = requireView().findViewById<FrameLayout>(R.id.additionalInfo)
        additional.visibility = View.GONE
    }

    /**
     * When ContentActivity cannot open the book, the presenter is asked to download the main
     * component instead.
     */
    override fun showTextBook(textBook: TextBook) {
        val opened = ContentActivity.openBook(activity, textBook)
        if (!opened) {
            presenter.downloadMainComponent()
        }
    }

    /**
     * Binds the four buttons to presenter actions. The delete button calls
     * updateMultiComponentView. Next it builds the progress holder inside the downloadProgress
     * frame and starts it hidden. setMaterialListener runs last, so any progress update from the
     * presenter finds progressViewController already assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val openBook = requireView().findViewById<Button>(R.id.openBook)
        setClickAction(openBook, {
            presenter.onOpenButtonClicked()
        })
        val downloadBook = requireView().findViewById<Button>(R.id.downloadBook)
        setClickAction(downloadBook, {
            presenter.downloadMainComponent()
        })
        val deleteBook = requireView().findViewById<Button>(R.id.deleteBook)
        setClickAction(deleteBook, {
            presenter.updateMultiComponentView()
        })
        val openFiction = requireView().findViewById<Button>(R.id.openFiction)
        setClickAction(openFiction, {
            presenter.onOpenFictionClicked()
        })
        progressViewController = ProgressViewHolder(requireContext(),
                requireView().findViewById(R.id.downloadProgress),
                R.layout.progress_view_layout)
        requireView().findViewById<FrameLayout>(R.id.downloadProgress).addView(progressViewController.rootView)
        // Cancelling from the progress panel makes the presenter refresh.
        progressViewController.cancelListener = ProgressViewHolder.CancelListener { presenter.refresh() }
        progressViewController.rootView.visibility = View.GONE
        presenter.setMaterialListener()
    }

    /**
     * Uses the nullable view, so it returns null instead of throwing when the fragment has no
     * view.
     */
    override fun getMaterialCover(): LibraryCover? {
        return view?.findViewById(R.id.materialCover)
    }

    /**
     * Like getMaterialCover, this returns null when the fragment has no view.
     */
    override fun getModerationHistory(): MaterialModerationHistoryView? {
        return view?.findViewById(R.id.moderationHistory)
    }

    /**
     * Inflates one row per paragraph with attachToRoot false, then adds it by hand. Existing rows
     * are not removed, so a second call appends another full set.
     */
    override fun showParagraphs(paragraphs: List<ParagraphViewModel>) {
        val inflater = LayoutInflater.from(requireContext())
        requireView().findViewById<LinearLayout>(R.id.paragraphsLayout).setVisible(true)
        paragraphs.forEach {
            val item = inflater.inflate(R.layout.paragraph_item_layout,
                    requireView().findViewById<LinearLayout>(R.id.paragraphsLayout),
                    false)
            item.findViewById<TextView>(R.id.nameView).apply {
                text = it.name
                // The indent is 50 px per level, since setPadding takes pixels. For example, level
                // 2 gives a left padding of 100 px and level 0 gives none.
                setPadding(50 * it.level, 0, 0, 0)
            }
            requireView().findViewById<LinearLayout>(R.id.paragraphsLayout).addView(item)
        }
    }

    /**
     * Uses GONE, so the delete button gives up its space. The other hide helpers use INVISIBLE and
     * also disable their button.
     */
    fun hideDeleteButton() {
        requireView().findViewById<Button>(R.id.deleteBook).visibility = View.GONE
    }

    fun hideDownloadButton() {
        requireView().findViewById<Button>(R.id.downloadBook).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.downloadBook).isEnabled = false
    }

    fun hideOpenButton() {
        requireView().findViewById<Button>(R.id.openBook).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.openBook).isEnabled = false
    }

    fun hideOpenFictionButton() {
        requireView().findViewById<Button>(R.id.openFiction).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.openFiction).isEnabled = false
    }

    /**
     * State for a book ready to download: download is enabled with the download label,
     * load-components is enabled, and the other buttons are hidden.
     */
    override fun showEditor() {
        requireView().findViewById<Button>(R.id.downloadBook).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.downloadBook).isEnabled = true
        requireView().findViewById<Button>(R.id.downloadBook).text = getString(R.string.download_book)
        requireView().findViewById<Button>(R.id.loadComponents).isEnabled = true
        hideDeleteButton()
        hideOpenButton()
        hideOpenFictionButton()
    }

    // Bold label followed by ": " and the value
    fun buildSizeText(content: String, span: String): SpannableString {
        val spanText = "$span: $content"
        val b = SpannableString(spanText)
        // The span ends at span.length + 1, which takes in the colon but not the space after it.
        // With "Размер", length 6, indices 0 to 7 make "Размер:" bold.
        b.setSpan(StyleSpan(Typeface.BOLD), 0, span.length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return b
    }


    /**
     * The base fragment inflates this layout, and every findViewById in this class looks up ids
     * inside it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_book_detailed
    }

    companion object {
        /**
         * JvmStatic lets Java call this as a static method. The id and DefaultPresenterFactory are
         * passed to BaseMvpFragment.createFragment.
         */
        @JvmStatic
        fun newInstance(id: Long) = BaseMvpFragment.createFragment(id, DefaultPresenterFactory)
    }

}
