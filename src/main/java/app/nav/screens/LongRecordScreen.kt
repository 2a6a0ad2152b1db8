/*
 * Builds the screen's fragment by passing the id and BookDetailFactory to
 * BaseMvpFragment.createFragment, then returns that fragment.
 */
package app.nav.screens

import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.BookDetailFactory

class LongRecordScreen(id: Long) : NavigationTarget({

    val detailedFragment = BaseMvpFragment.createFragment(id, BookDetailFactory)

    detailedFragment
})
