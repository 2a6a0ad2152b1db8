/*
 * Assembles an AcademicYearPresenterFactory from three injected providers, pulling an
 * AcademicYearApi, an AcademicYearRepository and an AcademicYearContext on each get() call.
 */
package app.academicyear.di;

import app.academic.AcademicYearContext;
import app.academic.AcademicYearRepository;
import app.academicyear.data.AcademicYearApi;

import javax.inject.Provider;

public final class DetailsFactory implements Provider<AcademicYearPresenterFactory> {
  public final Provider<AcademicYearApi> academicYearApiProvider;

  public final Provider<AcademicYearRepository> academicYearRepositoryProvider;

  public final Provider<AcademicYearContext> academicYearContextProvider;

  public DetailsFactory(
      Provider<AcademicYearApi> academicYearApiProvider,
      Provider<AcademicYearRepository> academicYearRepositoryProvider,
      Provider<AcademicYearContext> academicYearContextProvider) {
    this.academicYearApiProvider = academicYearApiProvider;
    this.academicYearRepositoryProvider = academicYearRepositoryProvider;
    this.academicYearContextProvider = academicYearContextProvider;
  }

  @Override
  public AcademicYearPresenterFactory get() {
    // Each call builds a new AcademicYearPresenterFactory, and the three dependencies are fetched
    // in argument order; whether they are shared or fresh depends on how those providers are
    // scoped.
    return new AcademicYearPresenterFactory(academicYearApiProvider.get(), academicYearRepositoryProvider.get(), academicYearContextProvider.get());
  }
}
