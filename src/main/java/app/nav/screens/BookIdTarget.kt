/*
 * Screen that builds BookDetailedFragment through newInstance with the given id.
 */
package app.nav.screens

import app.library.detail.fragment.BookDetailedFragment

class BookIdTarget(id: Long) : NavigationTarget(
    fragmentFactory = {
        BookDetailedFragment.newInstance(id)
    }
)
