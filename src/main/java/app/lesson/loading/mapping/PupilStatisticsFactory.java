/*
 * Wraps the DownloadsMaterialsHolder from the injected provider in a new LessonModelHolder on each
 * get(), resolving the holder at call time rather than at construction.
 */
package app.lesson.loading.mapping;

import javax.inject.Provider;

import app.contacts.load.DownloadsMaterialsHolder;

public final class PupilStatisticsFactory implements Provider {
   public final Provider<DownloadsMaterialsHolder> dependency;

   public PupilStatisticsFactory(Provider<DownloadsMaterialsHolder> dependency) {
      this.dependency = dependency;
   }

   @Override
   public Object get() {
      DownloadsMaterialsHolder downloadsMaterialsHolder = this.dependency.get();
      return new LessonModelHolder(downloadsMaterialsHolder);
   }
}
