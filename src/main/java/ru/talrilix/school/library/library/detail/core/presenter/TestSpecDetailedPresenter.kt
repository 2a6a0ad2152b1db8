/*
 * Presenter for the detail screen of a test specification material, built on
 * BaseMaterialPresenter, which receives the loader, rating source, schedulers, error describer,
 * menu relay, session, report manager and screen tracker. It adds only the two overrides below,
 * which fix the material type string and the loading call for an id.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.analytics.screen.ScreenTracker
import app.cache.factory.ReportManager
import app.detail.rx.BaseMaterialPresenter
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.favourites.provider.MaterialRatingSource
import app.lesson.lifecycle.LessonStartParams
import app.lesson.modal.NotificationStub
import app.lesson.ui.NavigationMenuRelay
import app.material.view.EditableMaterialView
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import moxy.InjectViewState
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import io.reactivex.Single

@InjectViewState
class TestSpecDetailedPresenter(
    interactor: MaterialLoader,
    userSessionData: UserSessionData,
    private val tsQueryParamsManager: LessonStartParams,
    private val urlGenerator: NotificationStub,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    schedulerProvider: SchedulerProvider,
    errorMessageFactory: ErrorDescriber,
    router: ErrorHandlerPresenter,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker
) : BaseMaterialPresenter<EditableMaterialView>(
    interactor,
    ratingRead,
    schedulerProvider,
    router,
    errorMessageFactory,
    menuController,
    userSessionData,
    lrsStatisticsProvider,
    screenViewReporter
) {

    /**
     * Fixed string naming the material type; every instance returns the same value.
     */
    override fun getMaterialType() = "TestSpecification"
    /**
     * Loading delegates to the loader's test specification call and returns its Single unchanged;
     * the out projection allows a subtype of DetailedMaterial.
     */
    override fun loadMaterial(id: Long): Single<out DetailedMaterial> = interactor.loadTestSpecification(id)
}
