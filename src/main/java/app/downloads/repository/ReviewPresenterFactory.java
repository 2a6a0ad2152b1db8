/*
 * Builds a LoadedBasesRepository from library-card preferences, a materials repository, a base
 * cache manager and a scheduler provider, each taken from its own injected provider. get() returns
 * a new repository per call, and the factory holds only the four providers, never a built
 * instance.
 */
package app.downloads.repository;

import javax.inject.Provider;

import app.di.context.LibraryCardPreferences;
import app.factory.network.BaseCacheManager;
import app.factory.storage.MaterialsRepository;
import app.scheduler.SchedulerProvider;

public final class ReviewPresenterFactory implements Provider {
    public final Provider<LibraryCardPreferences> libraryCardPreferencesProvider;
    public final Provider<MaterialsRepository> materialsRepositoryProvider;
    public final Provider<BaseCacheManager> baseCacheManagerProvider;
    public final Provider<SchedulerProvider> schedulerProvider;

    public ReviewPresenterFactory(final Provider<LibraryCardPreferences> libraryCardPreferencesProvider, final Provider<MaterialsRepository> materialsRepositoryProvider, final Provider<BaseCacheManager> baseCacheManagerProvider, final Provider<SchedulerProvider> schedulerProvider) {
        this.libraryCardPreferencesProvider = libraryCardPreferencesProvider;
        this.materialsRepositoryProvider = materialsRepositoryProvider;
        this.baseCacheManagerProvider = baseCacheManagerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
  public Object get() {
        // The four values are fetched left to right in constructor order, so a provider that
        // throws stops construction before the later providers are asked.
        return new LoadedBasesRepository(this.libraryCardPreferencesProvider.get(), this.materialsRepositoryProvider.get(), this.baseCacheManagerProvider.get(), this.schedulerProvider.get());
    }
}
