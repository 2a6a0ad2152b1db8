/*
 * Error step of the token refresh chain: it logs a warning and closes the web view, so a failed
 * refresh ends the screen instead of leaving the rejected page.
 */
package app.web.auth

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter

class RefreshErrorHandler(private val directWebActivityPresenter: WebActivityPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Tags.w("Не смогли обновить токен при открытии контента через WebView", "CONTENT_ACTIVITY")
        directWebActivityPresenter.viewState.close()
    }
}
