/*
 * Shows an image material's details, follows the sensor for orientation, and opens the cover image
 * in a photo dialog when tapped. onViewCreated hooks the cover click to onImageClick. onImageClick
 * dismisses any dialog still tracked in photoDialog before showing a new PhotoDetailFragment, so
 * repeated taps do not stack dialogs.
 */
package app.library.detail.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.session.init.AppComponentHolder
import app.photo.ui.PhotoDetailFragment
import app.ui.rx.ScreenOrientation
import kotlinx.android.synthetic.main.fragment_material_library_image_detailed.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.AtomicDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

class ImageDetailFragment : BaseDetailFragment() {

    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    /**
     * Holds the last dialog shown so that the next tap can dismiss it. It is only reassigned here
     * and is never reset to null.
     */
    private var photoDialog: DialogFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of the safe call, nothing is set when libraryCover is null, and taps on the
        // cover then do nothing.
        libraryCover?.setCoverClickListener(::onImageClick)
    }

    private fun onImageClick(url: String) {
        photoDialog?.dismiss()
        val fragment = PhotoDetailFragment.create(url)
        photoDialog = fragment
        fragment.show(childFragmentManager, "VIEW_PHOTO_DIALOG")
    }

    override val libraryCover: LibraryCover?
        get() = materialCover

    override val moderationHistoryView: MaterialModerationHistoryView?
        get() = moderationHistory

    override val presenter: AtomicDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getAtomicDetailedPresenter()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_material_library_image_detailed

    companion object
}
