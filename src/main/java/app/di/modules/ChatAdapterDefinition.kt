/*
 * Koin definition lambda that builds a CreateChatViewModel, resolving both constructor arguments
 * by type from the scope.
 */
package app.di.modules

import app.chat.creation.CreateChatViewModel
import org.koin.core.definition.Definition

val CreateChatViewModelDefinition: Definition<CreateChatViewModel> = { CreateChatViewModel(get(), get()) }
