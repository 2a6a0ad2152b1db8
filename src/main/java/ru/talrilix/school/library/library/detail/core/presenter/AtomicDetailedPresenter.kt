/*
 * Adapts a shared material presenter to atomic materials. Every dependency is forwarded unchanged
 * to BaseMaterialPresenter, and this class supplies only the material type string and the source
 * that loads one material by id.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.analytics.screen.ScreenTracker
import app.cache.factory.ReportManager
import app.detail.rx.BaseMaterialPresenter
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.favourites.provider.MaterialRatingSource
import app.lesson.ui.NavigationMenuRelay
import app.material.view.ExtendedMaterialView
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import io.reactivex.Single
import moxy.InjectViewState
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial

@InjectViewState
class AtomicDetailedPresenter(
    interactor: MaterialLoader,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    schedulerProvider: SchedulerProvider,
    router: ErrorHandlerPresenter,
    errorMessageFactory: ErrorDescriber,
    userSessionData: UserSessionData,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker
) : BaseMaterialPresenter<ExtendedMaterialView>(
    interactor = interactor,
    ratingRead = ratingRead,
    schedulerProvider = schedulerProvider,
    router = router,
    userSessionData = userSessionData,
    errorMessageFactory = errorMessageFactory,
    lrsStatisticsProvider = lrsStatisticsProvider,
    screenViewReporter = screenViewReporter,
    menuController = menuController
) {

    override fun getMaterialType(): String {
        // The type string is fixed, so every material this presenter handles is reported as
        // "AtomicObject".
        return "AtomicObject"
    }

    override fun loadMaterial(id: Long): Single<out DetailedMaterial> {
        // Loads through the interactor's repository, the same call that AdditionalInfoPresenter
        // uses for types it does not list.
        return interactor.repository.loadAtomicMaterial(id)
    }
}
