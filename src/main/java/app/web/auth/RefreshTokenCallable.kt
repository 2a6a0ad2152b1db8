/*
 * Blocking step of the refresh chain that waits on authRefresher for a request to unifiedUrl; it
 * is subscribed on the IO scheduler because it blocks.
 */
package app.web.auth

import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter
import java.util.concurrent.Callable
import okhttp3.Request

class RefreshTokenCallable(private val presenter: WebActivityPresenter) : Callable<Unit> {

    override fun call() {
        val requestBuilder = Request.Builder()
        requestBuilder.url(presenter.unifiedUrl)
        presenter.authRefresher.waitForRefresh(requestBuilder.build())
    }
}
