package app.sharing.folders

import io.reactivex.functions.Action

/** Сообщает интерактору выбора папок о завершении операции.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderCompleteAction(private val provider: MaterialFoldersProvider) : Action {
    /**
     * Calls complete() on the interactor that selects folders.
     */
    override fun run() {
        provider.selectFolderInteractor.complete()
    }
}
