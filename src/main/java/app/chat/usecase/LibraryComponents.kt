/*
 * Bundles a ChatService, a SessionProvider and UserPreferences as public properties, with no logic
 * of its own.
 */
package app.chat.usecase

import app.auth3.UserPreferences
import app.chat.data.ChatService
import app.ui.util.SessionProvider

class LibraryComponents(
    val libraryRepository: ChatService,
    val libraryConnector: SessionProvider,
    val userPreferences: UserPreferences
)
