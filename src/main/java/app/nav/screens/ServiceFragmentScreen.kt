/*
 * Gives NavigationTarget a factory that builds a NoContentFragment with no arguments.
 */
package app.nav.screens

import lesson.student.ui.NoContentFragment

class ServiceFragmentScreen : NavigationTarget(
    fragmentFactory = {
        NoContentFragment()
    }
)
