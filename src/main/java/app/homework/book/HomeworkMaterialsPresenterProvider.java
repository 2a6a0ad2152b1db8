package app.homework.book;

import api.client.SchoolApi;
import app.factory.storage.MaterialsRepository;

/**
 * Each get() call builds a new MaterialBookInteractor; nothing is cached here, so any sharing of
 * one instance is up to the caller.
 */
public final class HomeworkMaterialsPresenterProvider
    implements w2.a.a {
  public final w2.a.a<MaterialsRepository> entityProvider;
  public final w2.a.a<SchoolApi> resourcesProvider;
  public HomeworkMaterialsPresenterProvider(
      w2.a.a<MaterialsRepository> entityProvider,
      w2.a.a<SchoolApi> resourcesProvider) {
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
