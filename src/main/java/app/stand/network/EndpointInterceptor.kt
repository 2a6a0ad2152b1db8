package app.stand.network

import app.ui.util.ServerConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the calls marked with the header "Endpoint-domain: 2" to the stand's second host (the
 * e-journal host of ServerConfig); the marker header itself is not sent. Other calls go to the
 * host they were built for.
 */
class EndpointInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(HEADER) != SECOND_DOMAIN) return chain.proceed(request)
        val environment = ServerConfig.environment
        val url = request.url.newBuilder()
            .scheme(environment.ejdScheme)
            .host(environment.ejdHost)
            .apply { environment.ejdPort?.let { port(it) } }
            .build()
        return chain.proceed(request.newBuilder().removeHeader(HEADER).url(url).build())
    }

    companion object {
        const val HEADER = "Endpoint-domain"
        const val SECOND_DOMAIN = "2"
    }
}
