/*
 * Applies one card's new selection flag to the presenter's material list, recounts the selected
 * items and redraws the fragment.
 */
package app.caltato.fragment

import app.downloads.view.model.MaterialsState
import app.library.model.LibraryCardViewModel

class SelectionUpdater(private val outer: CaltaToFragment): (LibraryCardViewModel?) -> Unit  {


    /**
     * A null item changes no flags, but the state is still rebuilt, recounted and shown again.
     */
    override fun invoke(modifyItem: LibraryCardViewModel?) {
        val presenter = outer.presenter

        val oldList = presenter.state.materials
        val newList = oldList.map { item ->
            if (modifyItem != null) {
                if (item.id == modifyItem.id) {
                    // Updates the existing object in place, so the old list sees the change too;
                    // newList holds the same item objects.
                    item.selected = modifyItem.selected
                    item
                } else item
            } else item
        }

        presenter.state = MaterialsState(
                newList,
                presenter.countSelected(newList)
        )

        presenter.viewState.showMaterials(
                presenter.state
        )
    }
}
