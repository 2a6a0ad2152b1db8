/*
 * Presents a composed-document material on top of the shared BaseMaterialPresenter flow. The base
 * class calls loadMaterial to fetch the document by id through MaterialLoader, then calls
 * showMaterial with the resulting view model. After the base rendering, showMaterial builds a
 * document view URL from the inherited materialId and the composer flag, and passes it to the
 * view. No state is kept here beyond what the base class holds.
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
import app.material.model.DetailedMaterialViewModel
import app.material.view.MaterialRejectView
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.lesson.modal.ExternalLinkOpener as UrlUtils
import io.reactivex.Single
import moxy.InjectViewState
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial

@InjectViewState
class ComposedDocumentDetailedPresenter(
    interactor: MaterialLoader,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    schedulerProvider: SchedulerProvider,
    router: ErrorHandlerPresenter,
    errorMessageFactory: ErrorDescriber,
    userSessionData: UserSessionData,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker,
) : BaseMaterialPresenter<MaterialRejectView>(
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
    override fun getMaterialType(): String = "ComposedDocument"

    override fun loadMaterial(id: Long): Single<out DetailedMaterial> {
        return interactor.loadComposedDocument(id)
    }

    override fun showMaterial(it: DetailedMaterialViewModel) {
        // Base rendering runs first, so the URL reaches the view only after the common material
        // data has been shown.
        super.showMaterial(it)
        // The path depends on isNewComposer: for materialId 42 it is /composer3/document/42/view
        // when true and /composer2/document/42/view when false, passed to buildUrl with false as
        // its second argument.
        val url = UrlUtils.buildUrl(
            "/${if (it.isNewComposer) "composer3" else "composer2"}/document/$materialId/view",
            false
        )
        viewState.showRejectReason(url)
    }
}
