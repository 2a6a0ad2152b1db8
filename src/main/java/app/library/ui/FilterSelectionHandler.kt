/*
 * Handles choosing a filter section. It resets the presenter to the compilation view at the chosen
 * position and stores the index as the filter's study level with lastUpdate cleared. It then
 * either loads compilations or opens that section's tab. Guests get no response unless they pick
 * index 3.
 */
package app.library.ui

import app.auth.session.isGuest

class FilterSelectionHandler(private val owner: LibraryFragment) : Function2<String, Int, Unit> {
    public final override fun invoke(name: String, selectedIndex: Int) {
        owner.presenter.run {
            // Guests may only switch to section 3
            if (!userSessionData.isGuest() || selectedIndex == 3) {
                selectLibraryMenu()
                // Keeps only the first folder tab; subList needs at least one tab to be present
                // here.
                folderTabs = folderTabs.subList(0, 1)
                viewState.showCompilationView()
                viewState.setPosition(selectedIndex)
                filterProvider.run {
                    studyLevel = selectedIndex
                    lastUpdate = 0
                }
                if (canShowSection(selectedIndex)) {
                    loadCompilations()
                    viewState.hideSectionsLoading()
                } else {
                    // Index 5 only hides the refresh indicator and 6 only clears folders, instead
                    // of hiding section loading.
                    when (selectedIndex) {
                        5 -> {
                            viewState.hideRefresh()
                        }
                        6 -> {
                            viewState.clearFolders()
                        }
                        else -> viewState.hideSectionsLoading()
                    }
                    openTab(selectedIndex, 0L)
                }
            }
        }
    }
}
