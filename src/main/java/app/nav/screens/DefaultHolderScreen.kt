/*
 * Gives NavigationTarget a factory that builds a FiltersFragment with no arguments.
 */
package app.nav.screens

import app.filters.ui.FiltersFragment

class DefaultHolderScreen : NavigationTarget({

    FiltersFragment()
})
