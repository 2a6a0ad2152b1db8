/*
 * Gives NavigationTarget a factory for a SetFinalMarkPhoneFragment with no arguments, imported
 * under the alias EmptyFragment.
 */
package app.nav.screens

import journal.finals.ui.setmark.SetFinalMarkPhoneFragment as EmptyFragment

class EmptyFragmentScreen : NavigationTarget(
    fragmentFactory = {
        EmptyFragment()
    }
)
