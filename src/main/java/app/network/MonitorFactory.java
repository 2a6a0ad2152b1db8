package app.network;

import api.client.SchoolApi;

/**
 * Each get() builds a new ServerTimeSync from the current client.
 */
public final class MonitorFactory implements w2.a.a {
   public final w2.a.a<SchoolApi> clientProvider;

   public MonitorFactory(w2.a.a<SchoolApi> clientProvider) {
      this.clientProvider = clientProvider;
   }

   @Override
   public Object get() {
      return new ServerTimeSync(this.clientProvider.get());
   }
}
