/*
 * Maps folder DTOs to view models keyed by Long through toFoldersViewModel and holds no state.
 * Unlike FoldersMapFunction, it never touches a presenter.
 */
package app.sharing.copy

import app.auth.session.toFoldersViewModel
import app.folder.model.FolderViewModel
import ru.talrilix.school.library.library.core.repository.model.FolderDTO as FolderDto
import io.reactivex.functions.Function

internal object ToMapFunction : Function<List<FolderDto>, Map<Long, FolderViewModel>> {

    override fun apply(t: List<FolderDto>) = t.toFoldersViewModel()
}
