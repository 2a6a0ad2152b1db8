/*
 * Registers Koin singletons for networking: two OkHttpClients and two Retrofits, each pair told
 * apart only by string qualifiers, plus the SchoolApi and ChatApi proxies created from those
 * Retrofits and a few shared holders. Each single is built once per container, on first request.
 */
package app.di.modules

import unnamed.HttpClientFactory
import unnamed.HttpClientFactoryLambda
import app.chat.data.ChatApi
import app.chat.data.SchoolApi
import app.messages.MessageStore
import app.auth2.AuthStatusHolder
import app.stand.StandUrlProvider
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val networkModule = module {
    single<OkHttpClient>(named("epos_http_client")) { HttpClientFactory.WITH_LOGGING.invoke(this, it) as OkHttpClient }
    single<OkHttpClient>(named("library_http_client")) { HttpClientFactory.WITH_TIMEOUTS.invoke(this, it) as OkHttpClient }

    single<Retrofit>(named("retrofit_epos")) { HttpClientFactoryLambda.EPOS_CLIENT_FACTORY.invoke(this, it) as Retrofit }
    single<Retrofit>(named("retrofit_library")) { HttpClientFactoryLambda.LIBRARY_CLIENT_FACTORY.invoke(this, it) as Retrofit }

    // The qualifier is required, because both Retrofits are registered under names and an
    // unqualified lookup would match neither.
    single <SchoolApi>{
        get<Retrofit>(named("retrofit_epos"))
            .create(SchoolApi::class.java)
    }
    single<ChatApi>{
        get<Retrofit>(named("retrofit_library"))
            .create(ChatApi::class.java)
    }

    single<MessageStore> { MessageStore() }
    single { AuthStatusHolder() }
    single<okhttp3.logging.HttpLoggingInterceptor>(definition = HeadersInterceptorDefinition)
}

/**
 * Resolves the base URL through StandUrlProvider and uses a lenient Moshi converter, which accepts
 * JSON a strict reader would reject.
 */
fun createRetrofit(httpClient: OkHttpClient, url: String): Retrofit {
    return Retrofit.Builder()
        .baseUrl(StandUrlProvider.resolve(url))
        .client(httpClient)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()).asLenient())
        .build()
}
