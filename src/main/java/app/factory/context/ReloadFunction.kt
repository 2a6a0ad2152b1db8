/*
 * Re-renders the library for a new FilterState without loading anything. It builds a
 * LibraryViewState from the presenter's current tab and compilationMode, fills it with the already
 * accumulated materials and the compilation's name and count, shows it, and then sets currentTab
 * to 2.
 */
package app.factory.context

import app.filter.provider.FilterState
import app.library.model.CompilationElement
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class ReloadFunction(
    private val presenter: LibraryPresenter,
    private val filterParams: CompilationElement
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        val filterState = t as FilterState
        val state = LibraryViewState(
            filterParams = filterState,
            mode = presenter.currentTab,
            flag = false,
            loadMore = presenter.compilationMode
        )
        state.apply {
            materials = presenter.folders.toList()
            // selectedId receives the compilation's totalCount, not an item id.
            selectedId = this@ReloadFunction.filterParams.totalCount.toLong()
            title = this@ReloadFunction.filterParams.name ?: ""
        }
        LibraryPresenter.showMaterials(presenter, state)
        presenter.currentTab = 2
    }
}
