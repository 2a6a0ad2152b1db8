package app.di.presenter;

import api.client.SchoolApi;
import app.scheduler.SchedulerProvider;

import javax.inject.Provider;

/**
 * The field names do not match their types; presenterProvider holds SchoolApi.
 */
public final class PresenterFactory
      implements Provider {



   public final Provider<SchoolApi> presenterProvider;
   public final Provider<SchedulerProvider> repositoryProvider;

   public PresenterFactory(Provider<SchoolApi> schoolApi,
         Provider<SchedulerProvider> schedulerProvider) {

      this.presenterProvider = schoolApi;
      this.repositoryProvider = schedulerProvider;
   }

   @Override
   public Object get() {
      // A new ApiScheduler is created on every call.
      return new ApiScheduler(presenterProvider.get(), repositoryProvider.get());
   }
}
