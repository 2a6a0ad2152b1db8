/*
 * Builds the screen's fragment by passing the id and MaterialViewerFactory to
 * BaseMvpFragment.createFragment, then returns that fragment.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.MaterialViewerFactory

class RecordScreenV(id: Long) : NavigationTarget({

    val universalFragment = BaseMvpFragment.createFragment(id, MaterialViewerFactory)

    universalFragment
})
