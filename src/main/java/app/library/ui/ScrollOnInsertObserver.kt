package app.library.ui

import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.R

class ScrollOnInsertObserver(private val owner: LibraryFragment) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(startIndex: Int, count: Int) {
        // Keep the list at the top when items are inserted at its start
        if (startIndex == 0) {
            // The scroll is posted so it runs after the layout has taken in the new items. If the
            // view is already gone, nothing is scheduled.
            owner.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)?.post {
                // The view is looked up again when the post runs rather than captured now.
                val root = owner.view ?: return@post
                owner.scrollToPosition(
                    root.findViewById(R.id.rvLibraryContent),
                    0
                )
            }

        }
    }
}
