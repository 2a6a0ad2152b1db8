package app.stand.network

import app.session3.SessionManager
import okhttp3.Interceptor
import okhttp3.Response
import ru.talrilix.school.library.api.AuthRefresher

/**
 * A call the server answers with 401 (other than the sign-in calls themselves) renews the
 * library session through AuthRefresher and is sent once more with the new token.
 */
class AuthRefreshInterceptor(private val authRefresher: AuthRefresher) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 401 || authRefresher.isAuthRequest(request)) return response
        authRefresher.refreshSession()
        val token = SessionManager.getMainSession().authToken
        if (!authRefresher.refreshed || token.isNullOrEmpty()) return response
        response.close()
        return chain.proceed(request.newBuilder().header("Auth-Token", token).build())
    }
}
