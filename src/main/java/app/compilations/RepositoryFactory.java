/*
 * Builds a CompilationSources from four injected dependencies. Each get() call asks every stored
 * provider for a value once, in field order, and passes the four results to a new
 * CompilationSources. Nothing is cached here, so whether those dependencies are shared between
 * calls depends only on how the providers themselves behave.
 */
package app.compilations;

import app.folder.provider.SelectFolderInteractor;
import app.factory.storage.MaterialsRepository;
import app.favourites.provider.MaterialRatingSource;
import app.scheduler.SchedulerProvider;

public final class RepositoryFactory
        implements javax.inject.Provider {

    public final javax.inject.Provider<SelectFolderInteractor> selectFolderInteractorProvider;

    public final javax.inject.Provider<MaterialRatingSource> materialRatingSourceProvider;

    public final javax.inject.Provider<MaterialsRepository> materialsRepositoryProvider;

    public final javax.inject.Provider<SchedulerProvider> schedulerProvider;

    /**
     * Stores providers rather than values, so none of the dependencies is resolved until get() is
     * called.
     */
    public RepositoryFactory(
            final javax.inject.Provider<SelectFolderInteractor> selectFolderInteractorProvider,
            final javax.inject.Provider<MaterialRatingSource> materialRatingSourceProvider,
            final javax.inject.Provider<MaterialsRepository> materialsRepositoryProvider,
            final javax.inject.Provider<SchedulerProvider> schedulerProvider
    ) {
        this.selectFolderInteractorProvider = selectFolderInteractorProvider;
        this.materialRatingSourceProvider = materialRatingSourceProvider;
        this.materialsRepositoryProvider = materialsRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        final SelectFolderInteractor preferences = selectFolderInteractorProvider.get();
        final MaterialRatingSource repository = materialRatingSourceProvider.get();
        final MaterialsRepository cache = materialsRepositoryProvider.get();
        final SchedulerProvider dispatcher = schedulerProvider.get();

        // Arguments are passed by position as folder interactor, rating source, materials
        // repository and scheduler; the constructor must accept them in that order.
        return new CompilationSources(
                preferences,
                repository,
                cache,
                dispatcher
        );
    }
}
