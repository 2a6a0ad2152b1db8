/*
 * Completion step of the token refresh chain in ContentWebViewClient. It closes the view when
 * there is no URL, and otherwise reloads the URL with the presenter's base URL and cookies.
 */
package app.web.auth

import io.reactivex.functions.Action
import ru.talrilix.school.library.web.core.presenter.WebActivityPresenter

class OpenContentAction(private val directWebActivityPresenter: WebActivityPresenter) : Action {

    override fun run() {
        val unifiedUrl = directWebActivityPresenter.unifiedUrl
        if (unifiedUrl.isEmpty()) {
            directWebActivityPresenter.viewState.close()
        } else {
            if (directWebActivityPresenter.cookiesEnabled) {
                // Overwrites any older auth_token cookie, so the reload carries the refreshed
                // token; it is skipped when cookies are disabled.
                directWebActivityPresenter.cookies["auth_token"] =
                        directWebActivityPresenter.userSessionData.authToken
            }

            directWebActivityPresenter.viewState.loadUrl2(
                unifiedUrl,
                directWebActivityPresenter.baseUrl,
                directWebActivityPresenter.cookies.toMap()
            )
        }
    }
}
