/*
 * Dagger-style members injector for LessonConduction. It stores a provider of
 * ConductionStateDataSource, and on each injectMembers call it takes one value from that provider
 * and writes it into the instance's lcmDataSource field.
 */
package ru.talrilix.school.library.lesson_conduction.model;

import app.lesson.state.ConductionStateDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonConduction_MembersInjector implements MembersInjector<LessonConduction> {
  private final Provider<ConductionStateDataSource> lcmDataSourceProvider;

  public LessonConduction_MembersInjector(
      Provider<ConductionStateDataSource> lcmDataSourceProvider) {
    this.lcmDataSourceProvider = lcmDataSourceProvider;
  }

  public static MembersInjector<LessonConduction> create(
  		Provider<ConductionStateDataSource> lcmDataSourceProvider) {
    return new LessonConduction_MembersInjector(lcmDataSourceProvider);
  }

  @Override
  public void injectMembers(LessonConduction instance) {
    injectLcmDataSource(instance, lcmDataSourceProvider.get());
  }

  public static void injectLcmDataSource(LessonConduction instance,
      ConductionStateDataSource lcmDataSource) {
    // The assignment is direct, so lcmDataSource must be reachable from this package and cannot be
    // private.
    instance.lcmDataSource = lcmDataSource;
  }
}
