/*
 * Dagger-style provider that builds a new AcademicYearApi on each get() call from whatever
 * SchoolApi the injected provider supplies at that moment.
 */
package app.academicyear.data;

import api.client.SchoolApi;

import javax.inject.Provider;

public final class ProviderFactory implements Provider<AcademicYearApi> {
  public final Provider<SchoolApi> schoolApiProvider;

  public ProviderFactory(Provider<SchoolApi> schoolApiProvider) {
    this.schoolApiProvider = schoolApiProvider;
  }

  @Override
  public AcademicYearApi get() {
    return new AcademicYearApi(schoolApiProvider.get());
  }
}
