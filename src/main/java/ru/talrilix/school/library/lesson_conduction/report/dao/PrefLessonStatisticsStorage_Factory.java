/*
 * Supplies PrefLessonStatisticsStorage instances for injection. On every get() call it asks the
 * held Context provider for a context and hands it to newInstance, which builds a new storage each
 * time, so the factory keeps no instance of its own.
 */
package ru.talrilix.school.library.lesson_conduction.report.dao;

import android.content.Context;

import javax.inject.Provider;

public final class PrefLessonStatisticsStorage_Factory implements Provider<PrefLessonStatisticsStorage> {
  private final Provider<Context> contextProvider;

  public PrefLessonStatisticsStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PrefLessonStatisticsStorage get() {
    return newInstance(contextProvider.get());
  }

  public static PrefLessonStatisticsStorage_Factory create(Provider<Context> contextProvider) {
    return new PrefLessonStatisticsStorage_Factory(contextProvider);
  }

  public static PrefLessonStatisticsStorage newInstance(Context context) {
    return new PrefLessonStatisticsStorage(context);
  }
}
