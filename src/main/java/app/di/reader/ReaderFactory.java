package app.di.reader;

import app.chat.di.AuthStateStore;
import app.download.notification.DownloadNotificationChannel;
import app.di.context.FontPreferences;
import app.di.context.LibraryCardPreferences;
import app.session.UserSessionData;
import app.storage.TempFolderManager;

import javax.inject.Provider;

/**
 * The field names do not describe their types; the argument order of the AutoLoginSettings
 * constructor is what counts.
 */
public final class ReaderFactory
      implements Provider {



   public final Provider<AuthStateStore> bookProvider;
   public final Provider<FontPreferences> settingsProvider;
   public final Provider<LibraryCardPreferences> storageProvider;
   public final Provider<DownloadNotificationChannel> cookieProvider;
   public final Provider<TempFolderManager> textProvider;
   public final Provider<UserSessionData> tagProvider;

   public ReaderFactory(Provider<AuthStateStore> bookProvider,
         Provider<FontPreferences> settingsProvider,
         Provider<LibraryCardPreferences> storageProvider,
         Provider<DownloadNotificationChannel> cookieProvider,
         Provider<TempFolderManager> textProvider,
         Provider<UserSessionData> tagProvider) {

      this.bookProvider = bookProvider;
      this.settingsProvider = settingsProvider;
      this.storageProvider = storageProvider;
      this.cookieProvider = cookieProvider;
      this.textProvider = textProvider;
      this.tagProvider = tagProvider;
   }

   @Override
   public Object get() {
      // Every get() builds a new AutoLoginSettings and resolves all six providers at that time.
      return new AutoLoginSettings(bookProvider.get(),
            settingsProvider.get(),
            storageProvider.get(),
            cookieProvider.get(),
            textProvider.get(),
            tagProvider.get());
   }
}
