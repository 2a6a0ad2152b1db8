package app.homework.book;

import javax.inject.Provider;

import api.client.SchoolApi;
import app.factory.storage.MaterialsRepository;

/**
 * Each get() call builds a new MaterialBookInteractor; nothing is cached here, so any sharing of
 * one instance is up to the caller.
 */
public final class HomeworkMaterialsPresenterProvider
    implements Provider {
  public final Provider<MaterialsRepository> entityProvider;
  public final Provider<SchoolApi> resourcesProvider;
  public HomeworkMaterialsPresenterProvider(
      Provider<MaterialsRepository> entityProvider,
      Provider<SchoolApi> resourcesProvider) {
    this.entityProvider = entityProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public Object get() {
    // Both dependencies are resolved on every call, so they come from their own providers in the
    // order repository first, then API.
    MaterialsRepository repository = entityProvider.get();
    SchoolApi api = resourcesProvider.get();
    MaterialBookInteractor interactor = new MaterialBookInteractor(repository, api);
    return interactor;
  }
}
