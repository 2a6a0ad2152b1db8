package app.sharing.copy

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/** При ошибке передаёт во view презентера имя каталога.
 * @property presenter презентер выбора каталогов.
 * @property folderName имя каталога.
 * */
internal class ShowMessageErrorConsumer(
    private val presenter: SharingPresenter,
    private val folderName: String,
) : Consumer<Throwable> {

    /**
     * The error itself is not shown; only the stored folder name is passed to the view.
     */
    override fun accept(t: Throwable) {
        presenter.viewState.showFolderName(folderName)
    }
}
