/*
 * Assembles an AutoLoginSettings from six dependencies: an auth state store, font and library card
 * preferences, a download notification channel, a temp folder manager and user session data. Each
 * field holds a provider rather than a value, so nothing is resolved while the factory is built;
 * every get call pulls each dependency once and passes it straight to a new AutoLoginSettings.
 */
package app.di.reader;

import app.chat.di.AuthStateStore;
import app.download.notification.DownloadNotificationChannel;
import app.di.context.FontPreferences;
import app.di.context.LibraryCardPreferences;
import app.session.UserSessionData;
import app.storage.TempFolderManager;

import javax.inject.Provider;

/**
 * The argument order of the AutoLoginSettings constructor is what counts.
 */
public final class ReaderFactory
      implements Provider {



   public final Provider<AuthStateStore> authStateStoreProvider;
   public final Provider<FontPreferences> fontPreferencesProvider;
   public final Provider<LibraryCardPreferences> libraryCardPreferencesProvider;
   public final Provider<DownloadNotificationChannel> downloadNotificationChannelProvider;
   public final Provider<TempFolderManager> tempFolderManagerProvider;
   public final Provider<UserSessionData> userSessionDataProvider;

   /**
    * Stores the six providers as given; none is called here, so building the factory creates no
    * dependency.
    */
   public ReaderFactory(Provider<AuthStateStore> authStateStoreProvider,
         Provider<FontPreferences> fontPreferencesProvider,
         Provider<LibraryCardPreferences> libraryCardPreferencesProvider,
         Provider<DownloadNotificationChannel> downloadNotificationChannelProvider,
         Provider<TempFolderManager> tempFolderManagerProvider,
         Provider<UserSessionData> userSessionDataProvider) {

      this.authStateStoreProvider = authStateStoreProvider;
      this.fontPreferencesProvider = fontPreferencesProvider;
      this.libraryCardPreferencesProvider = libraryCardPreferencesProvider;
      this.downloadNotificationChannelProvider = downloadNotificationChannelProvider;
      this.tempFolderManagerProvider = tempFolderManagerProvider;
      this.userSessionDataProvider = userSessionDataProvider;
   }

   @Override
   public Object get() {
      // A new AutoLoginSettings is built per call, so a caller that needs one shared instance must
      // keep it itself.
      return new AutoLoginSettings(authStateStoreProvider.get(),
            fontPreferencesProvider.get(),
            libraryCardPreferencesProvider.get(),
            downloadNotificationChannelProvider.get(),
            tempFolderManagerProvider.get(),
            userSessionDataProvider.get());
   }
}
