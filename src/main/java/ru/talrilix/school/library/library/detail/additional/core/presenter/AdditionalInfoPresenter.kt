/*
 * Drives the additional-info view: it chooses a loader from the material type string, maps the
 * loaded material with MaterialViewMapper and hands it to the view on the main-thread scheduler.
 * Every subscription goes into one CompositeDisposable, which is disposed when the presenter is
 * destroyed. Repeated load calls do not cancel earlier ones.
 */
package ru.talrilix.school.library.library.detail.additional.core.presenter

import app.details.mapping.MaterialViewMapper
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import app.additional.view.AdditionalInfoView
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class AdditionalInfoPresenter(
    private val interactor: MaterialLoader,
    private val schedulerProvider: SchedulerProvider,
    private val errorMessageFactory: ErrorDescriber
) : MvpPresenter<AdditionalInfoView>() {


    private val disposables = CompositeDisposable()

    /**
     * Loads the material of its type and shows its authors, dates and education metadata; the
     * content stays hidden while it loads.
     */
    fun loadAdditionalInfo(materialId: Long, materialType: String) {
        // Any type string not listed here, including null-like or misspelled values, is loaded as
        // an atomic material.
        val material: Single<out DetailedMaterial> = when (materialType) {
            "Book" -> interactor.loadBook(materialId)
            "ComposedDocument" -> interactor.loadComposedDocument(materialId)
            "GameApp" -> interactor.loadGameApp(materialId)
            "TestSpecification" -> interactor.loadTestSpecification(materialId)
            "LessonTemplate" -> interactor.repository.loadLessonTemplate(materialId, false)
            else -> interactor.repository.loadAtomicMaterial(materialId)
        }
        // The content is hidden before subscribing; on error only a message is shown, so the
        // content stays hidden.
        viewState.hideContent()
        // Mapping runs on whichever thread the loader emits on, and only the subscriber callbacks
        // switch to the main thread.
        material.map { MaterialViewMapper.apply(it) }
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe({
                viewState.showAdditionalInfo(it)
                viewState.showContent()
            }, {
                viewState.showMessage(errorMessageFactory.describe(it))
            })
            .also { disposables.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends any pending load, so a result arriving after destruction does not reach
        // the view.
        disposables.dispose()
    }
}
