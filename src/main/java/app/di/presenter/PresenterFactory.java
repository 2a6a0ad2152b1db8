/*
 * Pairs a SchoolApi with a SchedulerProvider into a new ApiScheduler on each get call, fetching
 * both from their providers at call time.
 */
package app.di.presenter;

import api.client.SchoolApi;
import app.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class PresenterFactory
      implements Provider {



   /**
    * Providers are held rather than values, so nothing is resolved until get runs.
    */
   public final Provider<SchoolApi> apiProvider;
   public final Provider<SchedulerProvider> schedulerProviderProvider;

   public PresenterFactory(Provider<SchoolApi> schoolApi,
         Provider<SchedulerProvider> schedulerProvider) {

      this.apiProvider = schoolApi;
      this.schedulerProviderProvider = schedulerProvider;
   }

   @Override
   public Object get() {
      return new ApiScheduler(apiProvider.get(), schedulerProviderProvider.get());
   }
}
