/*
 * Injection provider that builds a new RatingStorage on every get call, from the local materials
 * storage and the school API supplied by its two providers. Nothing is cached here.
 */
package app.favourites.factory;

import api.client.SchoolApi;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

public final class FavouritesStorageProvider
  implements javax.inject.Provider
{
  public final javax.inject.Provider<MaterialsLocalStorage> localStorageProvider;
  public final javax.inject.Provider<SchoolApi> schoolApiProvider;

  public FavouritesStorageProvider(javax.inject.Provider<MaterialsLocalStorage> paramJClientProvider, javax.inject.Provider<SchoolApi> paramJClientProvider1)
  {
    this.localStorageProvider = paramJClientProvider;
    this.schoolApiProvider = paramJClientProvider1;
  }

  @Override
  public Object get()
  {
    // Both dependencies are fetched when get is called, not when the provider is constructed.
    return new RatingStorage((MaterialsLocalStorage)this.localStorageProvider.get(), (SchoolApi)this.schoolApiProvider.get());
  }
}
