package app.sharing.folders

import io.reactivex.functions.Action

/** Сообщает интерактору выбора папок о завершении удаления материала.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderRefreshAction(private val provider: MaterialFoldersProvider) : Action {
    /**
     * Runs after the material is deleted and its cache entries are cleared.
     */
    override fun run() {
        provider.selectFolderInteractor.complete()
    }
}
