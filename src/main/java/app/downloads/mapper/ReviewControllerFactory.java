package app.downloads.mapper;

import app.downloads.interactor.DownloadInteractor;
import app.downloads.repository.LoadedBasesRepository;
import app.lesson.modal.ComponentLoadingManager;

/**
 * Provider that builds a new DeletionCoordinator from three providers on each get() call.
 */
public final class ReviewControllerFactory implements w2.a.a {
    public final w2.a.a<DownloadInteractor> interactorProvider;
    public final w2.a.a<ComponentLoadingManager> navigatorProvider;
    public final w2.a.a<LoadedBasesRepository> presenterProvider;

    public ReviewControllerFactory(final w2.a.a<DownloadInteractor> interactorProvider, final w2.a.a<ComponentLoadingManager> navigatorProvider, final w2.a.a<LoadedBasesRepository> presenterProvider) {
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
