/*
 * Screen that builds a new CaltaToFragment whenever its fragment is requested.
 */
package app.nav.screens

import app.caltato.fragment.CaltaToFragment

class ServiceTarget : NavigationTarget(
    fragmentFactory = {
        CaltaToFragment()
    }
)
