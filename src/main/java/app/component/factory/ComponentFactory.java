package app.component.factory;

import app.academic.AcademicYearRepository;
import app.stand.network.AidCookieInterceptor;

import javax.inject.Provider;

/**
 * Each get() creates a new AuthRepositoryFactory from the repository and the cookie interceptor,
 * in that order.
 */
public final class ComponentFactory implements Provider<AuthRepositoryFactory> {
  public final Provider<AcademicYearRepository> storageProvider;

  public final Provider<AidCookieInterceptor> navigatorProvider;

  public ComponentFactory(
      Provider<AcademicYearRepository> storageProvider,
      Provider<AidCookieInterceptor> navigatorProvider) {
    this.storageProvider = storageProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AuthRepositoryFactory get() {
    return new AuthRepositoryFactory(storageProvider.get(), navigatorProvider.get());
  }
}
