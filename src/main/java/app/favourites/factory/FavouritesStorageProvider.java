package app.favourites.factory;

import api.client.SchoolApi;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

/**
 * Provider that builds a new RatingStorage on each get(), pairing the local materials storage with
 * the SchoolApi, both taken from their own providers at that moment.
 */
public final class FavouritesStorageProvider
  implements w2.a.a
{
  public final w2.a.a<MaterialsLocalStorage> localStorageProvider;
  public final w2.a.a<SchoolApi> schoolApiProvider;

  public FavouritesStorageProvider(w2.a.a<MaterialsLocalStorage> paramJClientProvider, w2.a.a<SchoolApi> paramJClientProvider1)
  {
    this.localStorageProvider = paramJClientProvider;
    this.schoolApiProvider = paramJClientProvider1;
  }

  @Override
  public Object get()
  {
    return new RatingStorage((MaterialsLocalStorage)this.localStorageProvider.get(), (SchoolApi)this.schoolApiProvider.get());
  }
}
