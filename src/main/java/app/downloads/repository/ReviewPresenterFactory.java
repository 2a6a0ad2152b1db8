package app.downloads.repository;

import app.di.context.LibraryCardPreferences;
import app.factory.network.BaseCacheManager;
import app.factory.storage.MaterialsRepository;
import app.scheduler.SchedulerProvider;

/**
 * Provider that builds a new LoadedBasesRepository from four providers on each get() call.
 */
public final class ReviewPresenterFactory implements w2.a.a {
    public final w2.a.a<LibraryCardPreferences> repositoryProvider;
    public final w2.a.a<MaterialsRepository> sourceProvider;
    public final w2.a.a<BaseCacheManager> cacheProvider;
    public final w2.a.a<SchedulerProvider> schedulerProvider;

    public ReviewPresenterFactory(final w2.a.a<LibraryCardPreferences> repositoryProvider, final w2.a.a<MaterialsRepository> sourceProvider, final w2.a.a<BaseCacheManager> cacheProvider, final w2.a.a<SchedulerProvider> schedulerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
  public Object get() {
        // Providers are read in constructor order: preferences, materials, cache, then scheduler.
        return new LoadedBasesRepository(this.repositoryProvider.get(), this.sourceProvider.get(), this.cacheProvider.get(), this.schedulerProvider.get());
    }
}
