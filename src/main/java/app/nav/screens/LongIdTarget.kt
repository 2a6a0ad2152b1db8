/*
 * Screen that builds a VideoDetailFragment for the given id through
 * BaseMvpFragment.createFragment, anew on each request.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.VideoDetailFragment

class LongIdTarget(id: Long) : NavigationTarget(
    fragmentFactory = {
        BaseMvpFragment.createFragment(id) { VideoDetailFragment() }
    }
)
