package app.stand.network

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the request and response lines and headers of every call; with no logger given, through
 * OkHttp's default logger.
 */
class LoggingInterceptor(logger: HttpLoggingInterceptor.Logger?) : Interceptor by headersLogging(logger)

private fun headersLogging(logger: HttpLoggingInterceptor.Logger?): HttpLoggingInterceptor {
    val interceptor = HttpLoggingInterceptor(logger ?: HttpLoggingInterceptor.Logger.DEFAULT)
    interceptor.level = HttpLoggingInterceptor.Level.HEADERS
    return interceptor
}
