/*
 * Koin definition that produces an OkHttp logging interceptor which logs request and response
 * lines with their headers, but no bodies.
 */
package app.di.modules

import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.definition.Definition

val HeadersInterceptorDefinition: Definition<HttpLoggingInterceptor> = {
    HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
    }
}
