/*
 * Expects a Pair of a CachedPage and its folder DTOs, or the cast throws. It returns whatever the
 * presenter's merge builds from the page's materials and those folders.
 */
package app.factory.context

import app.cache.paging.CachedPage
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter
import ru.talrilix.school.library.library.core.repository.model.FolderDTO

class MergeMaterialsFunction(
    private val presenter: LibraryPresenter
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val materialsAndFolders = t as Pair<CachedPage, List<FolderDTO>>
        return presenter.merge(
            materialsAndFolders.first.page.materials,
            materialsAndFolders.second
        )
    }
}
