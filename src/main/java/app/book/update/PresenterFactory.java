package app.book.update;

import app.di.context.AppPreferences;
import app.lesson.modal.TextbookUpdateChecker;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

/**
 * Resolves all four dependencies anew on each get(), in constructor order, and returns a new
 * UpdateCheckDependencies each time.
 */
public final class PresenterFactory implements w2.a.a {
   public final w2.a.a<AppPreferences> dataSource;
   public final w2.a.a<TextBookProvider> config;
   public final w2.a.a<TextbookUpdateChecker> repository;
   public final w2.a.a<SchedulerProvider> scheduler;

   /**
    * Field names do not match the types they hold; the type arguments, not the names, show what
    * each provider supplies.
    */
   public PresenterFactory(w2.a.a<AppPreferences> dataSource, w2.a.a<TextBookProvider> config,
         w2.a.a<TextbookUpdateChecker> repository, w2.a.a<SchedulerProvider> scheduler) {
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
