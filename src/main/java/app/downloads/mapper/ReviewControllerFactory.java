package app.downloads.mapper;

import javax.inject.Provider;

import app.downloads.interactor.DownloadInteractor;
import app.downloads.repository.LoadedBasesRepository;
import app.lesson.modal.ComponentLoadingManager;

/**
 * Provider that builds a new DeletionCoordinator from three providers on each get() call.
 */
public final class ReviewControllerFactory implements Provider {
    public final Provider<DownloadInteractor> interactorProvider;
    public final Provider<ComponentLoadingManager> navigatorProvider;
    public final Provider<LoadedBasesRepository> presenterProvider;

    public ReviewControllerFactory(final Provider<DownloadInteractor> interactorProvider, final Provider<ComponentLoadingManager> navigatorProvider, final Provider<LoadedBasesRepository> presenterProvider) {
        this.interactorProvider = interactorProvider;
        this.navigatorProvider = navigatorProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
  public Object get() {
        // Arguments are passed in constructor order: interactor, then navigator, then presenter
        // provider.
        return new DeletionCoordinator(this.interactorProvider.get(), this.navigatorProvider.get(), this.presenterProvider.get());
    }
}
