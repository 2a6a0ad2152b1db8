package app.sharing.folders

import io.reactivex.functions.Consumer

/** Передаёт ошибку обновления папок интерактору выбора папок.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderErrorConsumer(
    private val provider: MaterialFoldersProvider,
) : Consumer<Throwable> {

    /**
     * Passes the error to folderUpdateError on the interactor that selects folders.
     */
    override fun accept(t: Throwable) {
        provider.selectFolderInteractor.folderUpdateError(t)
    }
}
