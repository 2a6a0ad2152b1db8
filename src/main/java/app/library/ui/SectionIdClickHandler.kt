/*
 * Opens the folder with the clicked id under the adapter's current tab, passing no element and
 * ignoring the name.
 */
package app.library.ui

class SectionIdClickHandler(private val owner: LibraryFragment) : Function2<Long, String, Unit> {
    public final override fun invoke(id: Long, name: String) {
        owner.presenter.navigateFolder(
            owner.librarySectionAdapter.selectedTabIndex,
            id, null
        )
    }
}
