/*
 * Glide callbacks for the photo dialog. Both outcomes hide the progress bar, and a failure also
 * shows the loading-error block.
 */
package app.photo.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(private val fragment: PhotoDetailFragment) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.setLoading(false)
        fragment.showLoadingError()
        // Returning false leaves the event unhandled, so Glide still updates the target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.setLoading(false)
        return false
    }
}
