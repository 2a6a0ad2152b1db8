/*
 * Turns a search-view text event into its query as a plain string for the search stream.
 */
package app.library.filter.subject.ui

import com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent
import io.reactivex.functions.Function

internal object QueryTextMapper: Function<SearchViewQueryTextEvent, String> {
	override fun apply(event: SearchViewQueryTextEvent) = event.queryText.toString()
}
