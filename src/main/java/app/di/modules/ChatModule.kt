/*
 * Declares a Koin module of app-wide singletons: preferences, resource access, a repository, a
 * service, a navigator, an auth helper, chat use cases and a message mapper. Each get() is
 * resolved by the constructor parameter's type, so that type must be registered in a loaded
 * module. Because single caches the first instance, every consumer shares one object per bound
 * type.
 */
package app.di.modules

import app.chat.data.SchoolRepository
import app.chat.data.ChatService
import app.auth3.UserPreferences
import app.auth3.AppThemePreferences
import app.auth.AuthHelper
import app.navigation.ScreenNavigator
import app.resources.ResourceProvider
import app.chat.usecase.LibraryComponents
import app.chat.usecase.GetChatInfoUseCase
import app.chat.usecase.ChatComponents
import app.chat.usecase.ReadMessageUseCase
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.talrilix.school.data.model.mapper.chat.ChatMessageMapper

val AppModule: Module = module {
    single<ResourceProvider> { ResourceProvider(get()) }
    single<UserPreferences> { UserPreferences(get()) }
    single<AppThemePreferences> { AppThemePreferences(get()) }
    single<SchoolRepository> { SchoolRepository(get(), get()) }
    single<ChatService> { ChatService(get()) }

    single<ScreenNavigator> { ScreenNavigator() }

    // Definitions without a type argument bind the instance to its inferred class.
    single { AuthHelper(get(), get(), get(), get()) }

    single { LibraryComponents(get(), get(), get()) }
    single { GetChatInfoUseCase(get()) }
    single { ChatComponents(get(), get()) }
    single { ReadMessageUseCase(get()) }

    single { ChatMessageMapper(get()) }
}
