/*
 * Passes search text events only while the fragment's isFiltering flag is set, and drops them
 * otherwise.
 */
package app.library.ui

import io.reactivex.functions.Predicate

class SearchActiveFilter(private val owner: LibraryFragment) : Predicate<com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent> {
    override fun test(t: com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent): Boolean {
        return owner.isFiltering
    }
}
