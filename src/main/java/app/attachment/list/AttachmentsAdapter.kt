/*
 * Shows attachment images in a RecyclerView and reports delete taps. onBindViewHolder loads each
 * item's imageUri into its ImageView with Glide and listens for clicks on the delete icon. A click
 * runs DeleteAttachmentConsumer, which goes back through the holder's adapter property and pushes
 * the bound attachment into deleteSubject, where outside code listens.
 */
package app.attachment.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import app.school.report.model.AttachmentViewModel
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.subjects.BehaviorSubject
import android.widget.ImageView
import ru.talrilix.school.R

class AttachmentsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must trigger a refresh
     * or item counts and bindings fall out of step.
     */
    var attachments = listOf<AttachmentViewModel>()

    /**
     * Being a BehaviorSubject, it replays the last deleted attachment to any subscriber that
     * arrives later.
     */
    val deleteSubject = BehaviorSubject.create<AttachmentViewModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AttachmentViewHolder(parent)

    override fun getItemCount() = attachments.size


    override fun onBindViewHolder(holderOrig: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder makes nothing but AttachmentViewHolder,
        // whatever the viewType.
        val holder = holderOrig as AttachmentViewHolder
        val attachment = attachments[position]

        val imgUri = attachment.imageUri
        Glide.with(holder.itemView.findViewById<ImageView>(R.id.ivAttachedImage))
            .load(imgUri).into(holder.itemView.findViewById<ImageView>(R.id.ivAttachedImage))

        val deleteBtn = holder.itemView.findViewById<ImageView>(R.id.ivDeleteAttachment)
        deleteBtn.clicks()
            .subscribe(
                DeleteAttachmentConsumer(holder, attachment)
            )
    }


    inner class AttachmentViewHolder(parent: ViewGroup): BaseViewHolder<AttachmentViewModel>(R.layout.attachment_item, parent) {

        // The adapter that created this holder
        val adapter: AttachmentsAdapter
            get() = this@AttachmentsAdapter
    }
}
