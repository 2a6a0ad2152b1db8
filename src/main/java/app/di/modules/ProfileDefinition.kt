/*
 * Internal Koin definition that creates a MessageStore with no constructor arguments.
 */
package app.di.modules

import app.messages.MessageStore
import org.koin.core.definition.Definition

internal val MessageStoreDefinition: Definition<MessageStore> = { MessageStore() }
