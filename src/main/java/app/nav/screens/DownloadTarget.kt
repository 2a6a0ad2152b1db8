/*
 * Screen that builds a ComposedDocumentDetailFragment for the given id through
 * BaseMvpFragment.createFragment, anew on each request.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.ComposedDocumentDetailFragment

class DownloadTarget(id: Long) : NavigationTarget(
    fragmentFactory = {
        BaseMvpFragment.createFragment(id) { ComposedDocumentDetailFragment() }
    }
)
