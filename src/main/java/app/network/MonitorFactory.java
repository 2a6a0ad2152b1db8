/*
 * Provider that builds a new ServerTimeSync on every get(), taking its SchoolApi from the injected
 * provider at that moment.
 */
package app.network;

import javax.inject.Provider;

import api.client.SchoolApi;

public final class MonitorFactory implements Provider {
   public final Provider<SchoolApi> schoolApiProvider;

   public MonitorFactory(Provider<SchoolApi> schoolApiProvider) {
      this.schoolApiProvider = schoolApiProvider;
   }

   @Override
   public Object get() {
      return new ServerTimeSync(this.schoolApiProvider.get());
   }
}
