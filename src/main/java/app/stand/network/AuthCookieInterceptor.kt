package app.stand.network

import app.auth3.UserPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the diary's session cookie (stored at the diary sign-in) with every call to the diary's
 * servers; without a session the call goes as it is.
 */
class AuthCookieInterceptor(private val userPreferences: UserPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val authCookie = userPreferences.getAuthCookie()
        if (authCookie.isNullOrEmpty()) return chain.proceed(request)
        val cookie = listOfNotNull(request.header("Cookie"), authCookie).joinToString("; ")
        return chain.proceed(request.newBuilder().header("Cookie", cookie).build())
    }
}
