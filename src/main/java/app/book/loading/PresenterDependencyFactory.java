/*
 * Builds BookLoader instances for dependency injection. It keeps ten providers, one for each
 * BookLoader dependency. On every get() call it asks each provider for an instance and passes the
 * ten results to a new BookLoader in a fixed order. Because the class implements the raw Provider
 * type, callers receive Object and must cast the result. The class holds no other state, so it
 * adds no caching beyond what the supplied providers do.
 */
package app.book.loading;

import app.book.update.UpdateCheckDependencies;
import app.cache.factory.ReportManager;
import app.di.cache.OnboardingRepository;
import app.di.provider.EmptyMarker;
import app.downloads.interactor.DownloadInteractor;
import app.deeplink.DeepLinkHandler;
import app.factory.storage.MaterialsRepository;
import app.lesson.modal.ComponentLoadingManager;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

public final class PresenterDependencyFactory implements javax.inject.Provider {

  /**
   * Each field is assigned once in the constructor and never reassigned. Each one feeds exactly
   * one BookLoader constructor argument, in the same order that get() reads them.
   */
  public final javax.inject.Provider<UpdateCheckDependencies> coreProvider;
  public final javax.inject.Provider<TextBookProvider> repositoryProvider;
  public final javax.inject.Provider<ReportManager> gatewayProvider;
  public final javax.inject.Provider<OnboardingRepository> storageProvider;
  public final javax.inject.Provider<DownloadInteractor> sessionProvider;
  public final javax.inject.Provider<EmptyMarker> cacheProvider;
  public final javax.inject.Provider<MaterialsRepository> eventProvider;
  public final javax.inject.Provider<ComponentLoadingManager> mapperProvider;
  public final javax.inject.Provider<DeepLinkHandler> analyticsProvider;
  public final javax.inject.Provider<UserSessionData> resourceProvider;

  public PresenterDependencyFactory(final javax.inject.Provider<UpdateCheckDependencies> coreProvider,
                                    final javax.inject.Provider<TextBookProvider> repositoryProvider,
                                    final javax.inject.Provider<ReportManager> gatewayProvider,
                                    final javax.inject.Provider<OnboardingRepository> storageProvider,
                                    final javax.inject.Provider<DownloadInteractor> sessionProvider,
                                    final javax.inject.Provider<EmptyMarker> cacheProvider,
                                    final javax.inject.Provider<MaterialsRepository> eventProvider,
                                    final javax.inject.Provider<ComponentLoadingManager> mapperProvider,
                                    final javax.inject.Provider<DeepLinkHandler> analyticsProvider,
                                    final javax.inject.Provider<UserSessionData> resourceProvider) {
    this.coreProvider = coreProvider;
    this.repositoryProvider = repositoryProvider;
    this.gatewayProvider = gatewayProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.cacheProvider = cacheProvider;
    this.eventProvider = eventProvider;
    this.mapperProvider = mapperProvider;
    this.analyticsProvider = analyticsProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public Object get() {
    // All ten dependencies are fetched again on every call. Whether two BookLoader objects share
    // an instance depends only on how the supplied provider is scoped, not on this class.
    UpdateCheckDependencies core = coreProvider.get();
    TextBookProvider repository = repositoryProvider.get();
    ReportManager gateway = gatewayProvider.get();
    OnboardingRepository storage = storageProvider.get();
    DownloadInteractor session = sessionProvider.get();
    EmptyMarker cache = cacheProvider.get();
    MaterialsRepository event = eventProvider.get();
    ComponentLoadingManager mapper = mapperProvider.get();
    DeepLinkHandler analytics = analyticsProvider.get();
    UserSessionData resource = resourceProvider.get();
    // A new BookLoader is returned per call. The values go in positionally, in the order they were
    // fetched above, so that order must match BookLoader's constructor.
    return new BookLoader(core, repository, gateway, storage, session, cache, event, mapper, analytics, resource);
  }

}
