package app.compilations;

import app.folder.provider.SelectFolderInteractor;
import app.factory.storage.MaterialsRepository;
import app.favourites.provider.MaterialRatingSource;
import app.scheduler.SchedulerProvider;

/**
 * Builds a new CompilationSources on every get() call from four injected providers, so any sharing
 * or scoping of instances is decided by those providers, not here.
 */
public final class RepositoryFactory
        implements javax.inject.Provider {

    public final javax.inject.Provider<SelectFolderInteractor> settingsProvider;

    public final javax.inject.Provider<MaterialRatingSource> repositoryProvider;

    public final javax.inject.Provider<MaterialsRepository> cacheProvider;

    public final javax.inject.Provider<SchedulerProvider> schedulerProvider;

    public RepositoryFactory(
            final javax.inject.Provider<SelectFolderInteractor> preferencesProvider,
            final javax.inject.Provider<MaterialRatingSource> repositoryProvider,
            final javax.inject.Provider<MaterialsRepository> cacheProvider,
            final javax.inject.Provider<SchedulerProvider> schedulerProvider
    ) {
        this.settingsProvider = preferencesProvider;
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Providers are resolved in constructor-argument order; each get() may create a fresh
        // instance, so resolving them once per call keeps this object's dependencies consistent.
        final SelectFolderInteractor preferences = settingsProvider.get();
        final MaterialRatingSource repository = repositoryProvider.get();
        final MaterialsRepository cache = cacheProvider.get();
        final SchedulerProvider dispatcher = schedulerProvider.get();

        return new CompilationSources(
                preferences,
                repository,
                cache,
                dispatcher
        );
    }
}
