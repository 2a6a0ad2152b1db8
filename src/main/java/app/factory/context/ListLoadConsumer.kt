/*
 * Shows the state's materials through the presenter and advances currentTab by one. It leaves
 * loading true only when the received list is empty; the list's contents are otherwise unused.
 */
package app.factory.context

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class ListLoadConsumer<T>(
    private val presenter: LibraryPresenter,
    private val state: LibraryViewState
) : Consumer<T> {
    override fun accept(t: T) {
        @Suppress("UNCHECKED_CAST")
        val result = t as List<*>
        LibraryPresenter.showMaterials(presenter, state)
        presenter.currentTab++
        presenter.loading = result.isEmpty()
    }
}
