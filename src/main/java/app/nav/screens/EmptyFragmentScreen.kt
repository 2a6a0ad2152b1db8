package app.nav.screens

import app.journal.finals.empty.EmptyFragment

/**
 * Takes no parameters; every navigation builds a fresh EmptyFragment.
 */
class EmptyFragmentScreen : NavigationTarget(
    fragmentFactory = {
        EmptyFragment()
    }
)
