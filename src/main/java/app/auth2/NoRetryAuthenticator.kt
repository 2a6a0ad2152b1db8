package app.auth2

import app.auth3.UserPreferences
import app.ui.util.ConsumableValue

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.KoinComponent
import org.koin.core.inject

class NoRetryAuthenticator : Authenticator, KoinComponent {
    private val dataCacheLazy = inject<AuthStatusHolder>()
    private val repositoryLazy = inject<UserPreferences>()

    // never retries the request; a refused session (outside the paths listed below, and but for the
    // sign-in's own token exchange, whose refusal AuthHelper.getAuthData handles) is forgotten
    // and reported, so the screens go back to sign-in
    override fun authenticate(route: Route?, response: Response): Request? {
        val path = response.request.url.encodedPath
        if (path != "/authenticate" && SUPPORTED_PATHS.none { path.contains(it) }) {
            repositoryLazy.value.clearAll()
            dataCacheLazy.value.mutableStatus.postValue(ConsumableValue(401))
        }
        return null
    }

    companion object {
        /**
         * Paths listed here are kept in the companion object for shared access.
         */
        val SUPPORTED_PATHS = listOf(
                "core/api/epos_otrs_supports"
        )
    }
}
