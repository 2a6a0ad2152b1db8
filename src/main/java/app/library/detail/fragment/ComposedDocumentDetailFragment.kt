/*
 * Shows a composed-document material's details with an openBook button that opens the document in
 * WebActivity. The cover and moderation history come from layout views, and moxy creates the
 * presenter from the session component. showRejectReason only sets where openBook leads.
 * showContent and hideContent switch the button's visibility along with the base content, so it
 * appears only while content is shown.
 */
package app.library.detail.fragment

import androidx.core.view.isVisible
import app.session.init.AppComponentHolder
import app.material.view.MaterialRejectView
import kotlinx.android.synthetic.main.fragment_material_library_composed_document_detailed.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.ComposedDocumentDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView
import ru.talrilix.school.library.web.ui.WebActivity

class ComposedDocumentDetailFragment : BaseDetailFragment(), MaterialRejectView {

    override val libraryCover: LibraryCover?
        get() = materialCover

    override val moderationHistoryView: MaterialModerationHistoryView?
        get() = moderationHistory

    /**
     * This only replaces openBook's click handler and leaves its visibility alone. If it is called
     * again, the newer URL wins.
     */
    override fun showRejectReason(bookUrl: String) {
        openBook.setOnClickListener {
            WebActivity.start(requireContext(), bookUrl, cookies = true)
        }
    }

    override fun showContent() {
        // Qualified super call picks the BaseDetailFragment implementation explicitly.
        super<BaseDetailFragment>.showContent()

        openBook.isVisible = true
    }

    override fun hideContent() {
        super.hideContent()

        openBook.isVisible = false
    }

    override val presenter: ComposedDocumentDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getComposedDocumentDetailedPresenter()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_material_library_composed_document_detailed

    companion object
}
