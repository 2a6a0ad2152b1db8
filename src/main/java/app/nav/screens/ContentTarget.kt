/*
 * Screen that builds a new DownloadsFragment whenever its fragment is requested.
 */
package app.nav.screens

import library.downloads.ui.DownloadsFragment

class ContentTarget : NavigationTarget(
    fragmentFactory = {
        DownloadsFragment()
    }
)
