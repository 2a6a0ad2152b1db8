package app.client.core.main.auth.feature.login.presentation.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter

/**
 * Shows the date-settings prompt once when the device clock is more than 30 days (2592000000 ms)
 * off the server's, in either direction.
 */
class ServerDifferenceConsumer(private val presenter: LoginPresenter) : Consumer<Unit> {
    override fun accept(t: Unit) {
        val skew = Math.abs(presenter.differenceWithServerManager.serverTimeDiff)
        if (skew > 2592000000L && !presenter.loginPending) {
            presenter.loginPending = true
            val msg = presenter.appContext.resources.getString(
                R.string.diff_with_server_time_is_much,
                (skew / 86400000L).toString() + " дн."
            )
            presenter.viewState.showRoutes(msg, R.string.date_settings, R.string.skip)
        }
    }
}
