/*
 * Holds the data for one render of the library screen. The filter and mode flags are fixed at
 * construction, while selection, title, materials and folders are filled in later by the consumers
 * and functions that share the instance. The predicate methods read studyingLevel, searchQuery and
 * the lists so that callers can decide what to show.
 */
package app.factory.context

import app.filter.provider.FilterState
import app.library.model.FolderElement
import app.library.model.LibraryCardViewModel

class LibraryViewState(
    val filterParams: FilterState,
    val mode: Int,
    val flag: Boolean,
    val loadMore: Boolean
) {
    /**
     * -1 means no selection; isPendingSelection compares against it.
     */
    var selectedId: Long = -1L
    var title: String = ""

    var materials: List<LibraryCardViewModel> = emptyList()
    var folders: List<FolderElement> = emptyList()

    // При нулевой версии фильтра показываются только папки без родителя
    fun getDisplayFolders(): List<FolderElement> {
        return if (filterParams.version != 0L) {
            folders
        } else {
            // Folders whose parentId is set are dropped, so only top-level folders remain.
            folders.asSequence().filter { it.parentId == null }.toList()
        }
    }

    fun hasSearchQuery(): Boolean = filterParams.searchQuery.isNotEmpty()
    fun isFilterTypeFive(): Boolean = filterParams.studyingLevel == 5
    fun hasMaterials(): Boolean = materials.isNotEmpty()
    fun isFilterTypeSix(): Boolean = filterParams.studyingLevel == 6
    fun isPendingSelection(): Boolean = isFilterTypeSix() && selectedId != -1L && hasMaterials()
    fun isFilterTypeOneOrTwo(): Boolean =
        filterParams.studyingLevel == 1 || filterParams.studyingLevel == 2
}
