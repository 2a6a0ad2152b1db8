/*
 * Applies a loaded folder map and the material's folder binds: it stores the binds on the
 * presenter, marks the bound folders as selected and shows them.
 */
package app.sharing.copy

import app.folder.model.FolderViewModel
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialWithFolderBindDTO

internal class BindsLoadConsumer(
    internal val presenter: SharingPresenter,
) : Consumer<Pair<Map<Long, FolderViewModel>, List<MaterialWithFolderBindDTO>>> {

    override fun accept(t: Pair<Map<Long, FolderViewModel>, List<MaterialWithFolderBindDTO>>) {
        presenter.loadSelectedFolders(FavoritesSyncLambda(this))
        val folders: Map<Long, FolderViewModel> = t.first
        val folderBindsList: List<MaterialWithFolderBindDTO> = t.second
        // FavoritesSyncLambda reads presenter.bindings to work out which folders to link and which
        // to unlink.
        presenter.bindings = folderBindsList
        // Changes the map's view models in place. A bind whose folderId has no entry in the map is
        // skipped.
        folderBindsList.forEach { folderBinds ->
            folders[folderBinds.folderId]?.apply { selected = true }
        }
        presenter.viewState.showFolders(folders.values, true)
    }
}
