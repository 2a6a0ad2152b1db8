/*
 * A dialog that shows one zoomable image by URL using PhotoView. The URL travels in the arguments
 * bundle from create and is handed to the presenter in onViewCreated. Loading goes through Glide
 * with an ImageLoadListener, which hides the progress bar and shows the error block on failure.
 * Tapping the photo or the touch guard dismisses the dialog, and the retry button hides the error
 * and asks the presenter to show the image again.
 */
package app.photo.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.auth.session.visibleBy
import app.photo.view.PhotoDetailView
import app.ui.base2.ComponentDialogFragment
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.image_view.core.presenter.ImageViewPresenter

class PhotoDetailFragment : ComponentDialogFragment(), PhotoDetailView {

    /**
     * The presenter is tagged with its class name plus "presenter", so Moxy can find the same
     * instance again for this view.
     */
    val presenter by MoxyKtxDelegate(
        mvpDelegate,
        ImageViewPresenter::class.java.name + "." + "presenter"
    ) { ImageViewPresenter() }

    override fun loadImage(url: String) {
        with(requireView().findViewById<PhotoView>(R.id.pvPhotoDetail)) {
            Glide
                .with(this.context)
                .load(url)
                .listener(
                    ImageLoadListener(
                        this@PhotoDetailFragment
                    )
                )
                .into(this)
        }
    }

    companion object {
        /** The photo viewer for the image at [url]. */
        fun create(url: String) = PhotoDetailFragment().apply {
            // This key must match the one read in onViewCreated.
            arguments = Bundle().apply { putString("url_extra", url) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.appTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If the window is null, the animation is not set.
        dialog.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_view_photo, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PhotoView>(R.id.pvPhotoDetail).setOnPhotoTapListener(
            PhotoTapListener(
                this
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.clTouchGuard).setOnClickListener(
            CloseClickListener(
                this
            )
        )
        // Zero clears all system UI visibility flags on the dialog's window.
        dialog?.window?.decorView?.systemUiVisibility = 0
        requireView().findViewById<TextView>(R.id.btnRetry).setOnClickListener(
            RetryClickListener(
                this
            )
        )
        // A missing argument leaves the URL null, and the URL is set before showImage is called.
        presenter.imageUrl = arguments?.getString("url_extra")
        presenter.showImage()
    }

    override fun setLoading(isLoading: Boolean) {
        // The view is null before onCreateView and after onDestroyView, and the call is then
        // skipped.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibleBy(isLoading)
    }

    override fun showLoadingError() {
        view?.findViewById<LinearLayout>(R.id.llLoadingError)?.visibleBy(true)
    }
}
