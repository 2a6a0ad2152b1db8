/*
 * Shows a video or audio material's details in a player hosted as a child
 * MaterialDetailMediaFragment. bindViewModel first attaches that player if it is missing, then
 * runs the base binding, then labels the cover with a media type. libraryCover is not a layout
 * view here but the PlayerView cover inside the child fragment. It is therefore null until that
 * child exists.
 */
package app.library.detail.fragment

import androidx.fragment.app.FragmentTransaction
import app.session.init.AppComponentHolder
import app.auth.session.feature.library.material.details.model.ContentType2
import app.material.model.DetailedMaterialViewModel
import app.school.mobile.client.library.material.media.ui.MaterialDetailMediaFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import kotlinx.android.synthetic.main.fragment_material_library_video_detailed.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.AtomicDetailedPresenter
import ru.talrilix.school.library.library.detail.media.ui.PlayerView
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

class VideoDetailFragment : BaseDetailFragment(), OrientationProvider {

    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    override val libraryCover: LibraryCover?
        get() = (childFragmentManager.findFragmentById(R.id.playerContainer) as? MaterialDetailMediaFragment)?.let {
            it.requireView().findViewById<PlayerView>(R.id.playerView).libraryCover
        }

    override fun bindViewModel(viewModel: DetailedMaterialViewModel) {
        val mediaFragment = childFragmentManager.findFragmentById(R.id.playerContainer) as? MaterialDetailMediaFragment
        // The player is added only when the container holds none. A rebind, or a child restored by
        // the FragmentManager, reuses the existing player instead of stacking another.
        if (mediaFragment == null) {
            childFragmentManager.beginTransaction().apply {
                // commitNow attaches the player synchronously, so libraryCover below can find it on
                // this first bind.
                add(R.id.playerContainer, MaterialDetailMediaFragment.create(materialId = viewModel.id))
            }.also(FragmentTransaction::commitNow)
        }

        // Base binding runs after the player is added, so the base class sees the same container
        // state.
        super.bindViewModel(viewModel)

        // Video and sound content types get fixed labels. Any other value falls back to
        // viewModel.type, so a contentType matching neither renderValue shows the raw type string.
        val videoType = when (viewModel.contentType) {
            ContentType2.VIDEO.renderValue -> "видео"
            ContentType2.SOUND.renderValue -> "аудио"
            else -> viewModel.type
        }
        libraryCover?.setTypeCover(videoType)
    }

    override val moderationHistoryView: MaterialModerationHistoryView?
        get() = moderationHistory

    override val presenter: AtomicDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getAtomicDetailedPresenter()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_material_library_video_detailed

    companion object
}
