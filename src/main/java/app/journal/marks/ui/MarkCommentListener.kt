/*
 * Treats the widget's showError3 callback as an edit: text that differs from the stored value,
 * with null stored as empty, is saved, flagged changed and passed to markChangeListener.
 */
package app.journal.marks.ui

import melbevo.view.ErrorView

class MarkCommentListener(private val markRowHolder: JournalMarkAdapter.MarkRowHolder) : ErrorView {
    override fun showError3(errorText: String?) {
        if (markRowHolder.isPositionInvalid()) {
            return
        }
        val markViewModel = markRowHolder.adapter.marks[markRowHolder.adapterPosition]
        if (markViewModel.value != errorText) {
            markViewModel.value = errorText ?: ""
            markViewModel.changed = true
            markRowHolder.adapter.markChangeListener(markViewModel)
        }
    }
}
