/*
 * Handles the clear button of one attachment row: it removes the row, restores the placeholder
 * when none are left, and clears every presenter item of the row's type.
 */
package app.homework.dialog

import android.view.View
import app.homework.entry.attachment.AttachmentType
import kotlinx.android.synthetic.main.fragment_homework_entry.*

internal class RemoveAttachmentListener(
    val fragment: HomeworkEntryFragment,
    val attachmentView: View,
    val type: AttachmentType
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.llAttachments.removeView(attachmentView)
        if (fragment.llAttachments.childCount == 0) {
            fragment.addNoAttachmentsView()
        }
        when (type) {
            AttachmentType.FILE -> {
                fragment.presenter.setAttachments(emptyList())
            }
            AttachmentType.PARAGRAPH -> {
                fragment.presenter.setParagraphs(emptyList())
            }
            AttachmentType.SCENARIO -> {
                fragment.presenter.setScenarios(emptyList())
            }
            // EMPTY rows only lose their view; the presenter lists stay.
            AttachmentType.EMPTY -> {
            }
        }
    }
}
