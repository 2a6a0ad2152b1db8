package app.etbook.data;

import app.academic.AcademicYearContext;
import api.client.SchoolApi;

import javax.inject.Provider;

/**
 * Builds a new EtBookDataSource on every get(). The SchoolApi and AcademicYearContext lifetimes
 * are decided by the providers passed in.
 */
public final class PresenterFactory implements Provider<EtBookDataSource> {
  public final Provider<SchoolApi> repositoryProvider;

  public final Provider<AcademicYearContext> schedulerProvider;

  public PresenterFactory(
      Provider<SchoolApi> repositoryProvider,
      Provider<AcademicYearContext> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public EtBookDataSource get() {
    return new EtBookDataSource(repositoryProvider.get(), schedulerProvider.get());
  }
}
