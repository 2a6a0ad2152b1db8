/*
 * Supplies a DownloadInteractor built from the LoadedBasesRepository that the held provider
 * returns; get() builds a new interactor on every call and keeps none.
 */
package app.downloads.interactor;

import javax.inject.Provider;

import app.downloads.repository.LoadedBasesRepository;

public final class ReviewInteractorFactory implements Provider {
    public final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider;

    public ReviewInteractorFactory(final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider) {
        this.loadedBasesRepositoryProvider = loadedBasesRepositoryProvider;
    }

    @Override
  public Object get() {
        return new DownloadInteractor(this.loadedBasesRepositoryProvider.get());
    }
}
