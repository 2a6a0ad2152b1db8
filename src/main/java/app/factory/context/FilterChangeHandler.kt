/*
 * Casts each received value to FilterState and has the presenter load materials for that filter;
 * other types throw ClassCastException.
 */
package app.factory.context

import app.filter.provider.FilterState
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class FilterChangeHandler(
    private val presenter: LibraryPresenter
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        val filterState = t as FilterState
        LibraryPresenter.loadMaterials(presenter, filterState)
    }
}
