/*
 * Koin module holding a SessionProvider singleton and a RecyclerView view pool qualified by the
 * ChatFragment type.
 */
package app.di.modules

import androidx.recyclerview.widget.RecyclerView
import app.chat.viewmodel.ChatFragment
import app.ui.util.SessionProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val DiModule: Module = module {
    single { SessionProvider(get(), get(), get(), get()) }
    // Общий пул view, помеченный типом экрана чата
    single(named<ChatFragment>()) { RecyclerView.RecycledViewPool() }
}
