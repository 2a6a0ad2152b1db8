package app.auth2

import app.auth3.UserPreferences

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.KoinComponent
import org.koin.core.inject

class NoRetryAuthenticator : Authenticator, KoinComponent {
    private val dataCacheLazy = inject<AuthStatusHolder>()
    private val repositoryLazy = inject<UserPreferences>()

    // never retries the request
    override fun authenticate(route: Route?, response: Response): Request? = null

    companion object {
        /**
         * Paths listed here are kept in the companion object for shared access.
         */
        val SUPPORTED_PATHS = listOf(
                "core/api/epos_otrs_supports"
        )
    }
}
