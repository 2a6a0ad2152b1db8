package app.sharing.copy

import app.cache.memory.TagFilterPredicate
import app.sharing.folders.FolderDoneAction
import app.sharing.folders.FolderFailureConsumer
import io.reactivex.Completable
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.AddToFavoritesRequestDTO
import unnamed.FavoriteSuccessConsumer
import unnamed.SharingErrorConsumer

/**
 * Слушатель обновления списка связей материала с папками после удачной загрузки списка связей.
 * Удаляет из избранного отвязанные папки, если количество отвязанных папок больше 0.
 * Добавляет в избранное привязанные папки, если количество привязанных папок больше 0.
 * Если один из списков заполнен, вызывает обновление кэша материалов
 *
 * @param folderIds идентификаторы связанных папок.
 */
internal class FavoritesSyncLambda(
    private val owner: BindsLoadConsumer,
) : (List<Long>) -> Unit {

    /**
     * Compares the selected folder ids with the current bindings. Example: bindings for folders
     * {1,2} and selection [2,3] unlink the bind of folder 1 (by bind id) and link folder 3.
     */
    override fun invoke(folderIds: List<Long>) {
        val presenter = owner.presenter
        val links = presenter.bindings
        val unlinks = links.filter { folderIds.contains(it.folderId).not() }
        val unlinksIds = unlinks.map { it.id }
        val unlinkedFoldersIds = unlinks.map { it.folderId }
        val linksIds = folderIds.filter { folderId ->
            links.any { it.folderId == folderId }.not()
        }
        // All removals run in parallel; merge fails as soon as one fails. The folder list is then
        // reloaded.
        if (unlinksIds.isNotEmpty()) {
            presenter.materialInteractor.run {
                val materialId = presenter.currentMaterial.materialId
                val materialType = presenter.currentMaterial.materialType
                Completable.merge(unlinksIds.map { bindId -> repository.repository.deleteFolderMaterial(bindId)!! })
                    .andThen(getMaterialFolders(materialId, materialType))
            }.observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(FavoriteSuccessConsumer(0, presenter), SharingErrorConsumer(0, presenter))
                .run(presenter.disposables::add)
        }
        // Adds run in parallel, like removals. Only completion matters; each response value is
        // dropped.
        if (linksIds.isNotEmpty()) {
            presenter.materialInteractor.run {
                val materialId = presenter.currentMaterial.materialId
                val materialType = presenter.currentMaterial.materialType
                Completable.merge(
                    linksIds.map { folderId ->
                        repository.repository.addToFavorites(
                            AddToFavoritesRequestDTO(folderId, materialId, materialType),
                        )!!.ignoreElements()
                    },
                )
                    .andThen(getMaterialFolders(materialId, materialType))
            }.observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(FavoriteSuccessConsumer(1, presenter), SharingErrorConsumer(1, presenter))
                .run(presenter.disposables::add)
        }
        // Cache entries tagged with any linked or unlinked folder are dropped. This runs at the
        // same time as the network calls, not after them.
        if (linksIds.isNotEmpty() || unlinksIds.isNotEmpty()) {
            presenter.materialInteractor.run {
                materialsRepository.localStorage.cache.removeEntriesWhere(
                    TagFilterPredicate(
                        materialsRepository.localStorage.cache, linksIds.map(Long::toString), unlinkedFoldersIds.map(Long::toString)
                    )
                )
                    .doOnComplete(FolderDoneAction(this))
                    .doOnError(FolderFailureConsumer(this))
            }.observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(NoOpAction, LoadFailureConsumer(presenter))
                .run(presenter.disposables::add)
        }
    }
}
