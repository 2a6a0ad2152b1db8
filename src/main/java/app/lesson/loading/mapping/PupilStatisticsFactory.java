package app.lesson.loading.mapping;

import app.contacts.load.DownloadsMaterialsHolder;

/**
 * Returns a new LessonModelHolder around the resolved holder on each get().
 */
public final class PupilStatisticsFactory implements w2.a.a {
   public final w2.a.a<DownloadsMaterialsHolder> dependency;

   public PupilStatisticsFactory(w2.a.a<DownloadsMaterialsHolder> dependency) {
      this.dependency = dependency;
   }

   @Override
   public Object get() {
      DownloadsMaterialsHolder downloadsMaterialsHolder = this.dependency.get();
      return new LessonModelHolder(downloadsMaterialsHolder);
   }
}
