/*
 * Moxy presenter that builds an OAuth authorization URL from the current stand's hosts and, on the
 * first view attach, hands it to the view through showEmailError. It owns a CompositeDisposable
 * and disposes it in onDestroy.
 */
package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.errors.ErrorDescriber
import app.base.common.shared.user.auth.login.mvp.interactor.UchebnikAuthInteractor
import app.auth.login.view.SessionView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class UchebnikAuthPresenter(
    val errorMessageFactory: ErrorDescriber,
    internal val interactor: UchebnikAuthInteractor,
    internal val schedulerProvider: SchedulerProvider
): MvpPresenter<SessionView>() {

    internal val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        loadAuthPage()
    }

    fun loadAuthPage() {
        viewState.showEmailError(
            with(interactor.standStorage.stand) {
                StringBuilder()
                    .append(uchebnikScheme)
                    .append("://")
                    .append(uchebnikHost)
                    .append("/sps/oauth/ae")
                    .append("?scope=openid+profile")
                    .append("&access_type=offline")
                    .append("&response_type=code")
                    .append("&redirect_uri=")
                    .append(scheme)
                    .append("://")
                    .append(host)
                    .append("/sudir")
                    .append("&client_id=")
                    .append(host)
                    .toString()
            }
        )
    }

    override fun onDestroy() {
        // Disposes every subscription added to the container; anything added after this is
        // disposed at once.
        disposables.dispose()
    }
}
