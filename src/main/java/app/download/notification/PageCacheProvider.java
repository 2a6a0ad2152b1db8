package app.download.notification;

import android.content.Context;

/**
 * Each get() call builds a new DownloadNotificationChannel from the context that the provider
 * currently supplies.
 */
public final class PageCacheProvider implements w2.a.a {
   public final w2.a.a<Context> contextProvider;

   public PageCacheProvider(w2.a.a<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public Object get() {
      Context context = this.contextProvider.get();
      return new DownloadNotificationChannel(context);
   }
}
