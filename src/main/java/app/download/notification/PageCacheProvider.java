/*
 * Creates a DownloadNotificationChannel for the Context from the injected provider. The context is
 * fetched again on every get(), and each call returns a new channel object.
 */
package app.download.notification;

import javax.inject.Provider;

import android.content.Context;

public final class PageCacheProvider implements Provider {
   public final Provider<Context> contextProvider;

   public PageCacheProvider(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public Object get() {
      Context context = this.contextProvider.get();
      return new DownloadNotificationChannel(context);
   }
}
