/*
 * Internal Koin definition that creates a ChatsViewModel from two dependencies resolved by type.
 */
package app.di.modules

import ui.notification.chats.ChatsViewModel
import org.koin.core.definition.Definition

internal val ChatsViewModelDefinition: Definition<ChatsViewModel> = { ChatsViewModel(get(), get()) }
