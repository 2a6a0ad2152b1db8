/*
 * Callback that removes a controllable item from the fragment's adapter, refreshes the list and
 * empty state, then passes the adapter's remaining selected items to the presenter.
 */
package app.kes.filter.ui

import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

class ItemUpdater(private val outer: KesFilterFragment) :(ControllableItemDTO) -> Unit {
    override fun invoke(item: ControllableItemDTO) {
        outer.adapter.removeItem(item)
        outer.adapter.notifyDataSetChanged()
        outer.updateEmptyState()
        outer.presenter.updateSelectedKeses(
            outer.adapter.getSelectedItems()
        )
    }
}
