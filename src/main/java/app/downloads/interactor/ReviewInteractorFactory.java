package app.downloads.interactor;

import app.downloads.repository.LoadedBasesRepository;

/**
 * Provider that builds a new DownloadInteractor from the repository provider on each get() call.
 */
public final class ReviewInteractorFactory implements w2.a.a {
    public final w2.a.a<LoadedBasesRepository> presenterProvider;

    public ReviewInteractorFactory(final w2.a.a<LoadedBasesRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
  public Object get() {
        return new DownloadInteractor(this.presenterProvider.get());
    }
}
