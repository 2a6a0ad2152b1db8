/*
 * Builds an UpdateCheckDependencies from four injected providers: preferences, the textbook
 * provider, the textbook update checker and the scheduler provider. Each get() resolves all four
 * in that order and passes them to the constructor in the same order, so every call returns a new
 * holder.
 */
package app.book.update;

import app.di.context.AppPreferences;
import app.lesson.modal.TextbookUpdateChecker;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

public final class PresenterFactory implements javax.inject.Provider {
   public final javax.inject.Provider<AppPreferences> dataSource;
   public final javax.inject.Provider<TextBookProvider> config;
   public final javax.inject.Provider<TextbookUpdateChecker> repository;
   public final javax.inject.Provider<SchedulerProvider> scheduler;

   public PresenterFactory(javax.inject.Provider<AppPreferences> dataSource, javax.inject.Provider<TextBookProvider> config,
         javax.inject.Provider<TextbookUpdateChecker> repository, javax.inject.Provider<SchedulerProvider> scheduler) {
      this.dataSource = dataSource;
      this.config = config;
      this.repository = repository;
      this.scheduler = scheduler;
   }

   @Override
   public Object get() {
      AppPreferences preferences = this.dataSource.get();
      TextBookProvider textBooks = this.config.get();
      TextbookUpdateChecker checker = this.repository.get();
      SchedulerProvider schedulerProvider = this.scheduler.get();
      return new UpdateCheckDependencies(preferences, textBooks, checker, schedulerProvider);
   }
}
