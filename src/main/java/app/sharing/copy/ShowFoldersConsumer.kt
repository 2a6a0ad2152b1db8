package app.sharing.copy

import app.folder.model.FolderViewModel
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/** Передаёт во view список каталогов для выбора.
 * @property presenter презентер выбора каталогов.
 * */
internal class ShowFoldersConsumer(private val presenter: SharingPresenter) :
    Consumer<Map<Long, FolderViewModel>> {

    /**
     * false is passed with the values; BindsLoadConsumer passes true to showFolders.
     */
    override fun accept(t: Map<Long, FolderViewModel>) {
        presenter.viewState.updateFolders(t.values, false)
    }
}
