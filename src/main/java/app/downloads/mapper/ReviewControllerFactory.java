/*
 * Builds a DeletionCoordinator from three injected providers: an interactor, a component-loading
 * manager and a loaded-bases repository. Each call to get() takes one value from every provider
 * and returns a new coordinator, so whether those parts are shared depends on how the providers
 * were bound.
 */
package app.downloads.mapper;

import javax.inject.Provider;

import app.downloads.interactor.DownloadInteractor;
import app.downloads.repository.LoadedBasesRepository;
import app.lesson.modal.ComponentLoadingManager;

public final class ReviewControllerFactory implements Provider {
    public final Provider<DownloadInteractor> interactorProvider;
    public final Provider<ComponentLoadingManager> componentLoadingManagerProvider;
    public final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider;

    public ReviewControllerFactory(final Provider<DownloadInteractor> interactorProvider, final Provider<ComponentLoadingManager> componentLoadingManagerProvider, final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider) {
        this.interactorProvider = interactorProvider;
        this.componentLoadingManagerProvider = componentLoadingManagerProvider;
        this.loadedBasesRepositoryProvider = loadedBasesRepositoryProvider;
    }

    @Override
  public Object get() {
        // The arguments follow the DeletionCoordinator constructor order: interactor, loading
        // manager, then repository.
        return new DeletionCoordinator(this.interactorProvider.get(), this.componentLoadingManagerProvider.get(), this.loadedBasesRepositoryProvider.get());
    }
}
