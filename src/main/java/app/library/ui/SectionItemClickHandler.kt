/*
 * Opens the clicked folder element, by its id and the element itself, under the adapter's
 * currently selected tab.
 */
package app.library.ui

import app.library.model.FolderElement

class SectionItemClickHandler(private val owner: LibraryFragment) : Function1<FolderElement, Unit> {
    public final override fun invoke(element: FolderElement) {
        owner.presenter.navigateFolder(owner.librarySectionAdapter.selectedTabIndex, element.id, element)
    }
}
