/*
 * Builds a new EtBookDataSource on each get() call by combining the SchoolApi and
 * AcademicYearContext fetched from its two providers. ScreenFactory consumes EtBookDataSource
 * providers to build EtBookViewModelFactory.
 */
package app.etbook.data;

import app.academic.AcademicYearContext;
import api.client.SchoolApi;

import javax.inject.Provider;

public final class PresenterFactory implements Provider<EtBookDataSource> {
  public final Provider<SchoolApi> schoolApiProvider;

  public final Provider<AcademicYearContext> academicYearContextProvider;

  public PresenterFactory(
      Provider<SchoolApi> schoolApiProvider,
      Provider<AcademicYearContext> academicYearContextProvider) {
    this.schoolApiProvider = schoolApiProvider;
    this.academicYearContextProvider = academicYearContextProvider;
  }

  @Override
  public EtBookDataSource get() {
    return new EtBookDataSource(schoolApiProvider.get(), academicYearContextProvider.get());
  }
}
