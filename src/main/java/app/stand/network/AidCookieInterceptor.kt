package app.stand.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the academic year the user chose ("aid") to the cookies of every call, once a year is
 * set; the journal screens set it when the year changes.
 */
class AidCookieInterceptor : Interceptor {

    @Volatile
    var yearId: Long? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val year = yearId ?: return chain.proceed(request)
        val cookie = listOfNotNull(request.header("Cookie"), "aid=$year").joinToString("; ")
        return chain.proceed(request.newBuilder().header("Cookie", cookie).build())
    }
}
