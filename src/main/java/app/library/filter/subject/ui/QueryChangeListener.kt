/*
 * Feeds each search text into the presenter's query, normalized, and reruns subject filtering.
 */
package app.library.filter.subject.ui

import io.reactivex.functions.Consumer

internal class QueryChangeListener<T>(private val fragment: SubjectsFilterFragment): Consumer<T> {

	private val presenter get() = fragment.presenter

	@Suppress("UNCHECKED_CAST")
	override fun accept(t: T) {
		t as String

		// Trimming and lowercasing make " Math " and "math" set the same query.
		presenter.searchQuery = t.trim().toLowerCase()
		presenter.filterSubjects()
	}

}
