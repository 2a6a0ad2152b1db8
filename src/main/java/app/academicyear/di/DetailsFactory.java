package app.academicyear.di;

import app.academic.AcademicYearContext;
import app.academic.AcademicYearRepository;
import app.academicyear.data.AcademicYearApi;

import javax.inject.Provider;

/**
 * Each get() creates a new AcademicYearPresenterFactory. The argument order is API, repository,
 * context and must match that constructor.
 */
public final class DetailsFactory implements Provider<AcademicYearPresenterFactory> {
  public final Provider<AcademicYearApi> presenterProvider;

  public final Provider<AcademicYearRepository> storageProvider;

  public final Provider<AcademicYearContext> schedulerProvider;

  public DetailsFactory(
      Provider<AcademicYearApi> presenterProvider,
      Provider<AcademicYearRepository> storageProvider,
      Provider<AcademicYearContext> schedulerProvider) {
    this.presenterProvider = presenterProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public AcademicYearPresenterFactory get() {
    return new AcademicYearPresenterFactory(presenterProvider.get(), storageProvider.get(), schedulerProvider.get());
  }
}
