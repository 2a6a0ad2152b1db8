/*
 * Deletes the presenter's current material once the dialog is confirmed. It chooses the server
 * request by material type, then removes that material's cached entries, notifies the folder
 * interactor and reports to the view on the main thread.
 */
package app.sharing.dialog

import android.content.DialogInterface
import app.cache.memory.MaterialIdFilterPredicate
import app.sharing.copy.OnCompleteAction
import app.sharing.copy.ShowFailureConsumer
import app.sharing.folders.FolderRefreshAction
import app.sharing.folders.FolderUpdateErrorConsumer
import io.reactivex.Completable

/**
 * Listener реализующий логику удаления материала после подтверждения в диалоге
 */
internal class DeleteMaterialListener(
    private val owner: DeleteMaterialDelegate,
) : (DialogInterface, Int) -> Unit {

    /**
     * The dialog and the button index are not read. Everything comes from
     * presenter.currentMaterial.
     */
    override fun invoke(dialog: DialogInterface, which: Int) {
        val presenter = owner.getPresenter()
        with(presenter) {
            val materialId = currentMaterial.materialId
            val materialType = currentMaterial.materialType
            val atomicType = currentMaterial.atomicType
            val api = materialInteractor.repository.repository
            // Для каждого типа материала используется свой запрос удаления
            val deleteRequest = when (materialType) {
                "TestSpecification" -> api.deleteSpec(materialId)
                "LessonTemplate" -> api.deleteLessonTemplate(materialId)
                "AtomicObject" ->
                    if (atomicType == null || atomicType.ordinal != 4) {
                        // Reached when atomicType is null or its ordinal is anything other than 4.
                        // Ordinal 4 goes to deleteTask instead.
                        api.deleteAtomicObject(materialId)
                    } else {
                        api.deleteTask(materialId)
                    }
                "ComposedDocument" -> api.deleteComposedDocument(materialId)
                else -> Completable.error(IllegalStateException("Нельзя удалить материал этого типа"))
            }
            // The cache removal starts only after the server delete completes. An unknown type
            // fails at once, so the cache is left alone and the error reaches
            // FolderUpdateErrorConsumer and then ShowFailureConsumer. The subscription is kept in
            // presenter.disposables.
            deleteRequest
                .andThen(
                    materialInteractor.materialsRepository.localStorage.cache
                        .removeEntriesWhere(MaterialIdFilterPredicate(materialId)),
                )
                .doOnComplete(FolderRefreshAction(materialInteractor))
                .doOnError(FolderUpdateErrorConsumer(materialInteractor))
                .observeOn(schedulerProvider.mainThread())
                .subscribe(OnCompleteAction(this), ShowFailureConsumer(this))
                .run { disposables.add(this) }
        }
    }
}
