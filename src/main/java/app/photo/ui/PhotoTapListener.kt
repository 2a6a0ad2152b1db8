/*
 * Photo tap handler that dismisses the dialog wherever the image is tapped, ignoring the
 * coordinates.
 */
package app.photo.ui

import android.widget.ImageView
import com.github.chrisbanes.photoview.OnPhotoTapListener

class PhotoTapListener(private val fragment: PhotoDetailFragment) :
    OnPhotoTapListener {
    override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
        fragment.dismiss()
    }
}
