package app.sharing.folders

import io.reactivex.functions.Action

/** Сообщает интерактору выбора папок о завершении обновления кэша материалов.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderDoneAction(private val provider: MaterialFoldersProvider) : Action {
    /**
     * Runs after the cache entries tagged with the changed folders are removed.
     */
    override fun run() {
        provider.selectFolderInteractor.complete()
    }
}
