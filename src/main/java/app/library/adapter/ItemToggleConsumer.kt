/*
 * Handles a card tap. When the adapter is expanded, it flips the card's selected flag and rebinds
 * its selection. The click callback runs in both cases.
 */
package app.library.adapter

import app.library.model.LibraryCardViewModel
import io.reactivex.functions.Consumer

class ItemToggleConsumer(
    private val adapter: MaterialLibraryAdapter,
    private val item: LibraryCardViewModel,
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        if (adapter.isExpanded) {
            item.selected = !item.selected
            adapter.bindSelection(item)
        }
        adapter.onItemClick(item)
    }
}
