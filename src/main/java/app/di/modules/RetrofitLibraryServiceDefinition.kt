/*
 * Koin definition that creates the ChatApi implementation from the Retrofit instance registered
 * under the qualifier retrofit_library.
 */
package app.di.modules

import app.chat.data.ChatApi
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named
import retrofit2.Retrofit

val LibraryApiDefinition: Definition<ChatApi> = {
    get<Retrofit>(named("retrofit_library")).create(ChatApi::class.java)
}
