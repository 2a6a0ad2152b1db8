/*
 * Presents a game-app material and keeps its start URL for a later launch. loadMaterial fetches
 * the app through MaterialLoader and stores startUrl as a side effect of a successful load.
 * showMaterial and openStartUrl both read that stored value, so they only see a URL after loading
 * has succeeded. showMaterial chooses between showLessons and setEditable depending on whether a
 * URL exists. openStartUrl routes the URL to one of two view methods.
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
import app.material.view.PlanView
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import io.reactivex.Single
import moxy.InjectViewState
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial

@InjectViewState
class GameAppDetailedPresenter(
    interactor: MaterialLoader,
    userSessionData: UserSessionData,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    schedulerProvider: SchedulerProvider,
    router: ErrorHandlerPresenter,
    errorMessageFactory: ErrorDescriber,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker,
) : BaseMaterialPresenter<PlanView>(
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
    override fun getMaterialType(): String = "GameApp"

    /**
     * Null until loadGameApp succeeds, and stays null if the loaded app carries no start URL.
     */
    private var startUrl: String? = null

    override fun loadMaterial(id: Long): Single<out DetailedMaterial> {
        return interactor.loadGameApp(id)
            .doOnSuccess { startUrl = it.startUrl }
    }

    override fun showMaterial(it: DetailedMaterialViewModel) {
        super.showMaterial(it)
        viewState.let {
            if (startUrl == null) {
                logMessage("startUrl is null")
                it.showLessons()
            } else {
                // Editable for every user type except GUEST.
                it.setEditable(userSessionData.type != Profiles.UserType.GUEST)
            }
        }
    }

    fun openStartUrl(isEditable: Boolean) {
        // Copied to a local so the null check and the later use see the same value of this mutable
        // field.
        val url = startUrl
        if (url == null) {
            logMessage("startUrl is null")
        } else {
            viewState.let {
                // When the flag is true the URL goes to showTitle, otherwise to showDescription.
                // Without a URL, the method only writes a log message.
                if (isEditable) {
                    it.showTitle(url)
                } else {
                    it.showDescription(url)
                }
            }
        }
    }
}
