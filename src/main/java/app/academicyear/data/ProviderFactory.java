package app.academicyear.data;

import api.client.SchoolApi;

import javax.inject.Provider;

/**
 * Wraps the SchoolApi from the provider in a fresh AcademicYearApi on every get().
 */
public final class ProviderFactory implements Provider<AcademicYearApi> {
  public final Provider<SchoolApi> repositoryProvider;

  public ProviderFactory(Provider<SchoolApi> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AcademicYearApi get() {
    return new AcademicYearApi(repositoryProvider.get());
  }
}
