package app.downloads.interactor;

import javax.inject.Provider;

import app.downloads.repository.LoadedBasesRepository;

/**
 * Provider that builds a new DownloadInteractor from the repository provider on each get() call.
 */
public final class ReviewInteractorFactory implements Provider {
    public final Provider<LoadedBasesRepository> presenterProvider;

    public ReviewInteractorFactory(final Provider<LoadedBasesRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
  public Object get() {
        return new DownloadInteractor(this.presenterProvider.get());
    }
}
