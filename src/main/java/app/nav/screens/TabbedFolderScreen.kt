/*
 * Builds a LibraryFragment whose arguments carry the tab index and an optional starting folder
 * path.
 */
package app.nav.screens

import androidx.core.os.bundleOf
import app.library.ui.LibraryFragment

class TabbedFolderScreen(tab: Int, initialFolder: LibraryFragment.FolderPathArgs? = null) : NavigationTarget(
    fragmentFactory = {
        LibraryFragment().apply {
            // bundleOf writes initialFolder even when it is null, so ARG_INITIAL_FOLDER then holds
            // a null value.
            val args = bundleOf(
                "ARG_TAB" to tab,
                "ARG_INITIAL_FOLDER" to initialFolder
            )
            arguments = args
        }
    }
)
