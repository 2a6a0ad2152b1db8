package app.sharing.folders

import io.reactivex.functions.Consumer

/** Передаёт ошибку удаления материала интерактору выбора папок.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderUpdateErrorConsumer(
    private val provider: MaterialFoldersProvider,
) : Consumer<Throwable> {

    /**
     * Runs when either the delete request or the cache removal fails.
     */
    override fun accept(t: Throwable) {
        provider.selectFolderInteractor.folderUpdateError(t)
    }
}
