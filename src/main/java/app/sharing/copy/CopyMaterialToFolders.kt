/*
 * Copies the current material into the chosen folders and reports the outcome on the main thread.
 * The material type picks a repository copy call. After it completes, matching cache entries are
 * removed, the interactor's folder hooks run, and the presenter shows a message labelled with the
 * joined folder names. The subscription joins the presenter's disposables, so disposing them
 * cancels it.
 */
package app.sharing.copy

import app.folder.model.FolderViewModel
import app.cache.memory.CategoryFilterPredicate
import app.sharing.folders.FolderCompleteAction
import app.sharing.folders.FolderErrorConsumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.CopyToFolderRequestDTO
import io.reactivex.Completable

class CopyMaterialToFolders(
    val presenter: SharingPresenter,
    val folderNames: Map<Long, FolderViewModel>
) : Function1<List<Long>, Unit> {
    override fun invoke(folderIds: List<Long>) {
        val name = folderIds.joinToString(", ", transform = FolderNameLookup(this))
        val interactor = presenter.materialInteractor
        val materialId = presenter.currentMaterial.materialId
        val materialType = presenter.currentMaterial.materialType
        val dependencies = interactor.repository
        val request = CopyToFolderRequestDTO(materialId, folderIds)
        // each material type has its own copy endpoint
        val copy = when (materialType) {
            "ComposedDocument" -> dependencies.repository.createComposedDocument(request)
            "AtomicObject" -> dependencies.repository.copyAtomicObject(request)
            "LessonTemplate" -> dependencies.repository.copyLessonTemplate(request)
            else -> Completable.error(IllegalStateException("\u041d\u0435\u043b\u044c\u0437\u044f \u0441\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b \u044d\u0442\u043e\u0433\u043e \u0442\u0438\u043f\u0430"))
        }
        val cacheSource = interactor.materialsRepository.localStorage.cache
        // andThen starts the cache removal only after the copy completes, so a failed copy leaves
        // the cache untouched. Folder ids go in as strings, so [4, 9] becomes "4" and "9".
        val copyAndUpdate = copy.andThen(cacheSource.removeEntriesWhere(CategoryFilterPredicate(cacheSource, folderIds.map(Long::toString))))
            .doOnComplete(FolderCompleteAction(interactor))
            .doOnError(FolderErrorConsumer(interactor))
        presenter.disposables.add(copyAndUpdate
            .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
            .subscribe(ShowMessageAction(presenter, name), ShowMessageErrorConsumer(presenter, name)))
    }
}
