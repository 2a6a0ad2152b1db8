/*
 * Turns a delete-icon click into an emission of the attachment bound at construction on the owning
 * adapter's deleteSubject; the click's Unit value is ignored.
 */
package app.attachment.list

import app.school.report.model.AttachmentViewModel
import io.reactivex.functions.Consumer

class DeleteAttachmentConsumer(val holder: AttachmentsAdapter.AttachmentViewHolder,
                               val attachment: AttachmentViewModel): Consumer<Unit> {
    override fun accept(t: Unit?) {
        holder.adapter.deleteSubject.onNext(attachment)
    }
}
