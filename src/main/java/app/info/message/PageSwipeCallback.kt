/*
 * Calls onPageSwiped when an item is swiped down; drag flags are 0 and onMove returns false, so
 * items are never reordered.
 */
package app.info.message

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class PageSwipeCallback(val onPageSwiped: () -> Unit) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.DOWN) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean { return false }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onPageSwiped()
    }
}
