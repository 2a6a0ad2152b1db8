/*
 * Warns the user when the device clock and the server clock differ too much. The check runs only
 * when the server address uses exactly the lowercase scheme https. It also requires the presenter
 * not to be in a pending login.
 */
package f.a.a.a.m2.a.b.d.handlers

import app.lesson.modal.DateFormats
import app.session.init.AppComponentHolder
import io.reactivex.functions.Consumer
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter

/**
 * Проверяем, не превышает ли расхождение между локальным временем устройства
 * и временем сервера 30 дней при подключении по https.
 */
class TimeSkewChecker(private val presenter: LoginPresenter) : Consumer<Unit> {
    override fun accept(t: Unit?) {
        if (AppComponentHolder.get().serverAddress().uri.scheme == "https"
            && Math.abs(presenter.serverTimeSync.serverTimeDiff) > 2592000000L
            && !presenter.loginPending
        ) {
            // Setting loginPending first makes every later call skip this branch, so the warning
            // appears only once until the flag is reset elsewhere.
            presenter.loginPending = true
            val skew = Math.abs(presenter.serverTimeSync.serverTimeDiff)
            val df = DateFormats.dottedDateFormat
            // The skew is converted to whole days by integer division by the milliseconds in a
            // day. For example, 3,024,000,000 ms gives 35, and 35 plus the suffix is inserted into
            // the message.
            val msg = presenter.appContext.resources
                    .getString(
                        R.string.diff_with_server_time_is_much,
                        (skew / 86400000L).toString() + " дн."
                    )
            presenter.viewState.showRoutes(msg, R.string.date_settings, R.string.skip)
        }
    }

}
