/*
 * Takes a pair of mapped cards and folders and fills each card's subject name from the presenter's
 * subjectsById. It then appends the cards to the presenter's accumulated list and copies that
 * list, plus the folders, into the shared LibraryViewState.
 */
package app.factory.context

import app.auth.session.updateSubjectName
import app.library.model.FolderElement
import app.library.model.LibraryCardViewModel
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class LoadedMaterialsHandler(
    private val presenter: LibraryPresenter,
    private val state: LibraryViewState
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val pair = t as Pair<List<LibraryCardViewModel>, List<FolderElement>>
        val materials = pair.first
        val folders = pair.second

        for (element in materials) {
            element.updateSubjectName(presenter.subjectsById.value)
        }
        // presenter.folders grows across calls, so state.materials gets every card so far, while
        // only this batch is returned.
        presenter.folders.addAll(materials)
        state.apply {
            this.materials = presenter.folders.toList()
            this.folders = folders
        }
        return materials
    }
}
