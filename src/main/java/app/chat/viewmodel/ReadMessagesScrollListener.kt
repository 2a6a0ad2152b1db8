/*
 * Marks messages read during scrolling. When the visible position range changes, it passes the ids
 * of the unread message items in that range to the action.
 */
package app.chat.viewmodel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ChatAdapter
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel

class ReadMessagesScrollListener(
    private val adapter: ChatAdapter,
    private val readMessagesAction: (List<Int>) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Null until the first scroll event, so the first event always reports.
     */
    private var visibleRange: IntRange? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The list must use a LinearLayoutManager; any other manager makes this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val newVisibleRange = firstVisible..lastVisible
        // Scrolling within 3..8 sends nothing. Moving to 4..9 resends every still-unread id in
        // 4..9, including the overlap.
        if (visibleRange == newVisibleRange) {
            return
        }
        visibleRange = newVisibleRange
        readMessagesAction(newVisibleRange.mapNotNull { adapter.getMessageItem(it) }
            .filterNot(ChatMessageUiModel::isRead).map { it.id })
    }
}
