package app.downloads.repository;

import javax.inject.Provider;

import app.di.context.LibraryCardPreferences;
import app.factory.network.BaseCacheManager;
import app.factory.storage.MaterialsRepository;
import app.scheduler.SchedulerProvider;

/**
 * Provider that builds a new LoadedBasesRepository from four providers on each get() call.
 */
public final class ReviewPresenterFactory implements Provider {
    public final Provider<LibraryCardPreferences> repositoryProvider;
    public final Provider<MaterialsRepository> sourceProvider;
    public final Provider<BaseCacheManager> cacheProvider;
    public final Provider<SchedulerProvider> schedulerProvider;

    public ReviewPresenterFactory(final Provider<LibraryCardPreferences> repositoryProvider, final Provider<MaterialsRepository> sourceProvider, final Provider<BaseCacheManager> cacheProvider, final Provider<SchedulerProvider> schedulerProvider) {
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
