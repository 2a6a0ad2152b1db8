/*
 * Forwards each search query event's text, converted to a String, to the presenter's
 * onSearchTextChanged.
 */
package app.library.ui

import io.reactivex.functions.Consumer

class SearchQueryConsumer(private val owner: LibraryFragment) : Consumer<com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent> {
    override fun accept(t: com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent) {
        owner.presenter.onSearchTextChanged(t.queryText.toString())
    }
}
