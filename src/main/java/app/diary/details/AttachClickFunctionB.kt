/*
 * Turns the fragment's onFileNameClick into a function value that passes the clicked list item
 * straight through.
 */
package app.diary.details

import app.ui.adapter.Identifiable as RecyclerViewItem

class AttachClickFunctionB(private val receiver: DiaryDetailsFragment): Function1<RecyclerViewItem, Unit> {
    override fun invoke(attachmentModel: RecyclerViewItem) = receiver.onFileNameClick(attachmentModel)
}
