/*
 * View model that builds an authenticated library URL for a link and publishes it as view state.
 * getURL first emits a loading state. It then fills the template with the host, three stored
 * preference values and the link, and passes the result through StandUrlProvider.resolve. Last, it
 * emits a state holding only that URL, which also ends loading.
 */
package app.webview

import app.stand.StandUrlProvider
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val URL_TEMPLATE = "https://%s/authenticate?authToken=%s&profileId=%s&userId=%s&backurl=%s"
private const val LIBRARY_HOST = "ebook-library.example"

class WebViewViewModel(
    val userPreferences: UserPreferences
) : BaseViewModel<WebViewViewState>() {

    override var state: WebViewViewState = WebViewViewState()

    override fun prepareState(state: WebViewViewState) {
        this.state = state
    }

    fun getURL(link: String) {
        viewModelScope.launch(Dispatchers.IO) {
            WebViewViewState(isLoading = true).run {
                render(this)
                state = this
            }

            val newUrl = StandUrlProvider.resolve(String.format(
                URL_TEMPLATE,
                LIBRARY_HOST,
                userPreferences.preferences.getString("library_auth_token", null),
                userPreferences.preferences.getString("library_profile_id", null),
                userPreferences.preferences.getString("library_user_id", null),
                link
            ))

            WebViewViewState(url = newUrl).run {
                render(this)
                state = this
            }
        }
    }
}
