package app.sharing.folders

import io.reactivex.functions.Consumer

/** Передаёт ошибку обновления кэша материалов интерактору выбора папок.
 * @property provider поставщик каталогов, через который доступен интерактор выбора папок.
 * */
internal class FolderFailureConsumer(
    private val provider: MaterialFoldersProvider,
) : Consumer<Throwable> {

    /**
     * Runs when removing the cache entries for the changed folders fails.
     */
    override fun accept(t: Throwable) {
        provider.selectFolderInteractor.folderUpdateError(t)
    }
}
