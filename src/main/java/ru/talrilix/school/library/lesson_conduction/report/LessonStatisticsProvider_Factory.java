/*
 * Supplies LessonStatisticsProvider instances for dependency injection through the javax.inject
 * Provider interface. The factory holds one provider for the school API and one for the lesson
 * statistics storage. Each get() call pulls a value from both and passes them to newInstance,
 * which calls the constructor directly. create only wraps the two providers, so nothing is
 * resolved until get() runs.
 */
package ru.talrilix.school.library.lesson_conduction.report;

import ru.talrilix.school.library.lesson_conduction.report.dao.LessonStatisticsStorage;

import api.client.SchoolApi;

import javax.inject.Provider;

public final class LessonStatisticsProvider_Factory implements Provider<LessonStatisticsProvider> {
  private final Provider<SchoolApi> apiProvider;

  private final Provider<LessonStatisticsStorage> lessonStorageProvider;

  public LessonStatisticsProvider_Factory(Provider<SchoolApi> apiProvider,
      Provider<LessonStatisticsStorage> lessonStorageProvider) {
    this.apiProvider = apiProvider;
    this.lessonStorageProvider = lessonStorageProvider;
  }

  @Override
  public LessonStatisticsProvider get() {
    return newInstance(apiProvider.get(), lessonStorageProvider.get());
  }

  public static LessonStatisticsProvider_Factory create(
      Provider<SchoolApi> apiProvider,
      Provider<LessonStatisticsStorage> lessonStorageProvider) {
    return new LessonStatisticsProvider_Factory(apiProvider, lessonStorageProvider);
  }

  public static LessonStatisticsProvider newInstance(SchoolApi api,
      LessonStatisticsStorage lessonStorage) {
    return new LessonStatisticsProvider(api, lessonStorage);
  }
}
