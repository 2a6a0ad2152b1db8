/*
 * Records the id of each received CachedPage as the selected id in the shared LibraryViewState;
 * other values throw ClassCastException.
 */
package app.factory.context

import app.cache.paging.CachedPage
import io.reactivex.functions.Consumer

class FilterValueConsumer<T>(
    private val state: LibraryViewState
) : Consumer<T> {
    override fun accept(t: T) {
        @Suppress("UNCHECKED_CAST")
        val cached = t as CachedPage
        state.selectedId = cached.id
    }
}
