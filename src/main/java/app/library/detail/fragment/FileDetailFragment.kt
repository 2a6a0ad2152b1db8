/*
 * Shows a file material's details and lets the user open the file in another installed app.
 * bindViewModel records in hasFileUrl whether the model has a non-empty file URL and wires the
 * downloadFile click. showContent and hideContent later read that flag. A model must be bound
 * before showContent, or the button stays hidden.
 */
package app.library.detail.fragment

import android.content.Intent
import android.net.Uri
import androidx.core.view.isVisible
import app.session.init.AppComponentHolder
import app.auth.session.visibleBy
import app.lesson.modal.ExternalLinkOpener
import app.material.model.DetailedMaterialViewModel
import kotlinx.android.synthetic.main.fragment_file_detailed.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.AtomicDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

class FileDetailFragment : BaseDetailFragment() {

    override val libraryCover: LibraryCover?
        get() = materialCover

    override val moderationHistoryView: MaterialModerationHistoryView?
        get() = moderationHistory

    /**
     * Written by bindViewModel and read by showContent. It stays false until a model is bound.
     */
    private var hasFileUrl = false

    override fun bindViewModel(viewModel: DetailedMaterialViewModel) {
        super.bindViewModel(viewModel)
        hasFileUrl = viewModel.fileUrl.isNotEmpty()
        downloadFile.visibleBy(hasFileUrl)
        setClickAction(downloadFile) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(
                ExternalLinkOpener.withHttp(viewModel.fileUrl)
            )

            // Only start the intent when some installed app can open the file
            val activities = activity?.packageManager?.queryIntentActivities(intent, 0) ?: emptyList()
            // If no installed app matches, or the fragment is detached so activity is null, the
            // click silently does nothing.
            if (activities.isNotEmpty()) {
                startActivity(intent)
            }
        }
    }

    override fun showContent() {
        super.showContent()
        // Showing content makes downloadFile visible only when the bound material has a file URL,
        // matching the visibleBy check above.
        downloadFile.isVisible = hasFileUrl
    }

    override fun hideContent() {
        super.hideContent()
        // This hides the button whatever hasFileUrl holds. The flag is kept, so the next
        // showContent can restore the button.
        downloadFile.isVisible = false
    }

    override val presenter: AtomicDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getAtomicDetailedPresenter()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_file_detailed

    companion object
}
