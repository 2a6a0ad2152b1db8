/*
 * Screen that builds a new SubjectsFilterFragment whenever its fragment is requested.
 */
package app.nav.screens

import app.library.filter.subject.ui.SubjectsFilterFragment

class ComponentTarget : NavigationTarget(
    fragmentFactory = {
        SubjectsFilterFragment()
    }
)
