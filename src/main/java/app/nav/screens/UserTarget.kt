/*
 * Screen that builds ModerationHistoryFragment through newInstance with the given id.
 */
package app.nav.screens

import app.library.detail.fragment.ModerationHistoryFragment

class UserTarget(id: Long) : NavigationTarget(
    fragmentFactory = {
        ModerationHistoryFragment.newInstance(id)
    }
)
