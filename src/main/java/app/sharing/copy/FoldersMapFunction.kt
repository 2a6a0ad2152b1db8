package app.sharing.copy

import app.auth.session.toFoldersViewModel
import app.folder.model.FolderViewModel
import ru.talrilix.school.library.library.core.repository.model.FolderDTO as FolderDto
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/** Функция преобразования каталогов из dto в viewModel.
 * Полученный набор каталогов также передаётся презентеру для загрузки выбранных каталогов.
 * @property presenter текущий презентер.
 * */
internal class FoldersMapFunction(
    private val presenter: SharingPresenter,
) : Function<List<FolderDto>, Map<Long, FolderViewModel>> {

    /**
     * Side effect: each mapping also calls loadSelectedFolders with a CopyMaterialToFolders built
     * on the same map, so mapping twice loads twice.
     */
    override fun apply(t: List<FolderDto>): Map<Long, FolderViewModel> {
        val foldersMap = t.toFoldersViewModel()
        presenter.loadSelectedFolders(CopyMaterialToFolders(presenter, foldersMap))
        return foldersMap
    }
}
