/*
 * Base presenter for a material detail screen. A subclass supplies loadMaterial and
 * getMaterialType, and loadMaterialById runs the fetch through a chain of consumers in this
 * package. Those consumers read and write the presenter's public fields, so materialId and
 * requestId are state shared between them. Every subscription is held in disposables and released
 * in onDestroy, which also closes the report whose id the load stored.
 */
package app.detail.rx

import app.analytics.screen.ScreenTracker
import app.auth.session.isGuest
import app.cache.factory.ReportManager
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.favourites.provider.MaterialRatingSource
import app.lesson.ui.NavigationMenuRelay
import app.material.model.DetailedMaterialViewModel
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.material.view.BaseMaterialView
import app.sharing.copy.params.SharingMaterialParams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial

abstract class BaseMaterialPresenter<V : BaseMaterialView>(
    val interactor: MaterialLoader,
    val ratingRead: MaterialRatingSource,
    val schedulerProvider: SchedulerProvider,
    val router: ErrorHandlerPresenter,
    val errorMessageFactory: ErrorDescriber,
    val menuController: NavigationMenuRelay,
    val userSessionData: UserSessionData,
    val lrsStatisticsProvider: ReportManager,
    val screenViewReporter: ScreenTracker
) : MvpPresenter<V>() {
    /**
     * Holds every subscription of this presenter and of the consumers it creates. Once onDestroy
     * disposes it, anything added later is disposed at once and add returns false.
     */
    val disposables = CompositeDisposable()
    /**
     * -1 means nothing is loaded yet. MaterialLoadConsumer reads this to request moderation
     * history, so it must be set before the chain subscribes.
     */
    var materialId = -1L
    /**
     * MaterialLoadConsumer writes the generated report id here, or "invalid_id" when no profile
     * exists. It stays null until a load reaches that consumer.
     */
    var requestId: String? = null

    fun addToDisposables(disposable: Disposable): Boolean {
        return disposables.add(disposable)
    }

    override fun attachView(view: V) {
        super.attachView(view)
        viewState.showFilter(screenViewReporter)
        menuController.publish(NavigationMenuRelay.NavigationItem.INVISIBLE)
    }

    fun logMessage(msg: String) {
        Tags.e(msg, "MATERIAL_LIBRARY")
    }

    abstract fun loadMaterial(id: Long): io.reactivex.Single<out DetailedMaterial>

    /**
     * Loads the material the card was opened for and shows it; the same id is loaded once, so a
     * recreated view keeps what it shows.
     */
    fun loadMaterialById(id: Long) {
        if (materialId == id) return
        // This is set before the request runs, so even a failed load makes a later call with the
        // same id return early.
        materialId = id
        viewState.showLoading()
        viewState.hideContent()
        addToDisposables(
            loadMaterial(id)
                .cast(DetailedMaterial::class.java)
                .doOnSuccess(MaterialLoadConsumer<DetailedMaterial>(this))
                .map(MaterialMapper)
                .doOnSuccess(MarkViewedConsumer(this, id))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(
                    MaterialStatusConsumer<Pair<DetailedMaterialViewModel, SharingMaterialParams>>(this),
                    ErrorMessageConsumer(this)
                )
        )
    }

    abstract fun getMaterialType(): String

    open fun showMaterial(it: DetailedMaterialViewModel) {
        viewState.hideLoading()
        viewState.showContent()
        viewState.showDetailedMaterial(it)
        viewState.setFavorite(!userSessionData.isGuest())
    }

    override fun onDestroy() {
        super.onDestroy()
        requestId?.let { lrsStatisticsProvider.closeReport(it) }
        disposables.dispose()
    }
}
