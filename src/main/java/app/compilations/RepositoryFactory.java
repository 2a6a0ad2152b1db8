package app.compilations;

import app.folder.provider.AppSettings;
import app.factory.storage.MaterialsRepository;
import app.favourites.provider.MaterialRatingSource;
import app.scheduler.SchedulerProvider;

/**
 * Builds a new CompilationSources on every get() call from four injected providers, so any sharing
 * or scoping of instances is decided by those providers, not here.
 */
public final class RepositoryFactory
        implements w2.a.a {

    public final w2.a.a<AppSettings> settingsProvider;

    public final w2.a.a<MaterialRatingSource> repositoryProvider;

    public final w2.a.a<MaterialsRepository> cacheProvider;

    public final w2.a.a<SchedulerProvider> dispatcherProvider;

    public RepositoryFactory(
            final w2.a.a<AppSettings> preferencesProvider,
            final w2.a.a<MaterialRatingSource> repositoryProvider,
            final w2.a.a<MaterialsRepository> cacheProvider,
            final w2.a.a<SchedulerProvider> dispatcherProvider
    ) {
        this.settingsProvider = preferencesProvider;
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        // Providers are resolved in constructor-argument order; each get() may create a fresh
        // instance, so resolving them once per call keeps this object's dependencies consistent.
        final AppSettings preferences = settingsProvider.get();
        final MaterialRatingSource repository = repositoryProvider.get();
        final MaterialsRepository cache = cacheProvider.get();
        final SchedulerProvider dispatcher = dispatcherProvider.get();

        return new CompilationSources(
                preferences,
                repository,
                cache,
                dispatcher
        );
    }
}
