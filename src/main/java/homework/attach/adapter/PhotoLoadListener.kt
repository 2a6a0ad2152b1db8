/*
 * Enables selection of a photo row only once its image has loaded. A failed load makes the row
 * unclickable and hides the selector, and a successful one restores both, which matters because
 * holders are recycled between items.
 */
package homework.attach.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.item_homework_photo.*

class PhotoLoadListener(val holder: PhotoAttachmentAdapter.PhotoViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.rlItem.isClickable = false
        holder.rlSelector.visibility = View.INVISIBLE
        // Returning false lets Glide go on to show its error drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.rlItem.isClickable = true
        holder.rlSelector.visibility = View.VISIBLE
        return false
    }
}
