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

/**
 * Builds a BookLoader from ten providers, asking each for its value only when get() is called.
 */
public final class PresenterDependencyFactory implements w2.a.a {

  public final w2.a.a<UpdateCheckDependencies> coreProvider;
  public final w2.a.a<TextBookProvider> repositoryProvider;
  public final w2.a.a<ReportManager> gatewayProvider;
  public final w2.a.a<OnboardingRepository> storageProvider;
  public final w2.a.a<DownloadInteractor> sessionProvider;
  public final w2.a.a<EmptyMarker> cacheProvider;
  public final w2.a.a<MaterialsRepository> eventProvider;
  public final w2.a.a<ComponentLoadingManager> mapperProvider;
  public final w2.a.a<DeepLinkHandler> analyticsProvider;
  public final w2.a.a<UserSessionData> resourceProvider;

  /**
   * Fields are kept as given, with no null checks; a null provider fails only when get() is first
   * called.
   */
  public PresenterDependencyFactory(final w2.a.a<UpdateCheckDependencies> coreProvider,
                                    final w2.a.a<TextBookProvider> repositoryProvider,
                                    final w2.a.a<ReportManager> gatewayProvider,
                                    final w2.a.a<OnboardingRepository> storageProvider,
                                    final w2.a.a<DownloadInteractor> sessionProvider,
                                    final w2.a.a<EmptyMarker> cacheProvider,
                                    final w2.a.a<MaterialsRepository> eventProvider,
                                    final w2.a.a<ComponentLoadingManager> mapperProvider,
                                    final w2.a.a<DeepLinkHandler> analyticsProvider,
                                    final w2.a.a<UserSessionData> resourceProvider) {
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

  /**
   * Each call resolves every provider again, so scoping is decided by the providers passed in, not
   * by this factory.
   */
  @Override
  public Object get() {
    // Providers are read in constructor order; reordering changes when any side effects of their
    // get() run.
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
    // The argument order must match the BookLoader constructor; several parameters share a shape,
    // so a swap would be silent.
    return new BookLoader(core, repository, gateway, storage, session, cache, event, mapper, analytics, resource);
  }

}
