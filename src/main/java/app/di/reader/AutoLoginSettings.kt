/*
 * Holds an AuthStateStore as the public property modifyAutoLoginUseCase; the other five
 * constructor arguments are plain parameters and are not kept as properties.
 */
package app.di.reader

import app.chat.di.AuthStateStore
import app.di.context.FontPreferences
import app.di.context.LibraryCardPreferences
import app.download.notification.DownloadNotificationChannel
import app.session.UserSessionData
import app.storage.TempFolderManager

internal class AutoLoginSettings(val modifyAutoLoginUseCase: AuthStateStore,
                                 contentSettingsManager: FontPreferences,
                                 materialsSettingsManager: LibraryCardPreferences,
                                 downloadNotificationsSettings: DownloadNotificationChannel,
                                 storageUtils: TempFolderManager,
                                 userSessionData: UserSessionData
)
