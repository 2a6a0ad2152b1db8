/*
 * Builds a fresh MaterialBookInteractor on every get() call from a MaterialsRepository and a
 * SchoolApi taken from the two injected providers, in that order; as a raw Provider it hands the
 * result back typed only as Object.
 */
package app.homework.book;

import javax.inject.Provider;

import api.client.SchoolApi;
import app.factory.storage.MaterialsRepository;

public final class HomeworkMaterialsPresenterProvider
    implements Provider {
  public final Provider<MaterialsRepository> repositoryProvider;
  public final Provider<SchoolApi> apiProvider;
  public HomeworkMaterialsPresenterProvider(
      Provider<MaterialsRepository> repositoryProvider,
      Provider<SchoolApi> apiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
  }

  public Object get() {
    MaterialsRepository repository = repositoryProvider.get();
    SchoolApi api = apiProvider.get();
    MaterialBookInteractor interactor = new MaterialBookInteractor(repository, api);
    return interactor;
  }
}
