/*
 * Passes each request down the OkHttp chain and returns the response it gets back without changing
 * it.
 */
package app.auth2

import okhttp3.Interceptor
import okhttp3.Response

import org.koin.core.KoinComponent
import org.koin.core.inject

class RequestInterceptor : Interceptor, KoinComponent {
    private val cacheLazy = inject<AuthStatusHolder>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val code = response.code
        return response
    }
}
