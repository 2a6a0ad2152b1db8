/*
 * Builds a new AuthRepositoryFactory on each get() call and passes it the AcademicYearRepository
 * and AidCookieInterceptor from the two injected providers.
 */
package app.component.factory;

import app.academic.AcademicYearRepository;
import app.stand.network.AidCookieInterceptor;

import javax.inject.Provider;

public final class ComponentFactory implements Provider<AuthRepositoryFactory> {
  public final Provider<AcademicYearRepository> academicYearRepositoryProvider;

  public final Provider<AidCookieInterceptor> aidCookieInterceptorProvider;

  public ComponentFactory(
      Provider<AcademicYearRepository> academicYearRepositoryProvider,
      Provider<AidCookieInterceptor> aidCookieInterceptorProvider) {
    this.academicYearRepositoryProvider = academicYearRepositoryProvider;
    this.aidCookieInterceptorProvider = aidCookieInterceptorProvider;
  }

  @Override
  public AuthRepositoryFactory get() {
    // Both dependencies are pulled at call time, so a scoped provider yields a shared instance and
    // an unscoped one yields a fresh instance.
    return new AuthRepositoryFactory(academicYearRepositoryProvider.get(), aidCookieInterceptorProvider.get());
  }
}
