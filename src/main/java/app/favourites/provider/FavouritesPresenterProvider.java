/*
 * Injection provider that wraps a RatingStorage from its provider in a new
 * MaterialRatingInteractorImpl on every get call, without caching.
 */
package app.favourites.provider;

import app.favourites.factory.RatingStorage;

public final class FavouritesPresenterProvider
  implements javax.inject.Provider
{
  public final javax.inject.Provider<RatingStorage> storageProvider;

  public FavouritesPresenterProvider(javax.inject.Provider<RatingStorage> paramJClientProvider)
  {
    this.storageProvider = paramJClientProvider;
  }

  @Override
  public Object get()
  {
    return new MaterialRatingInteractorImpl((RatingStorage)this.storageProvider.get());
  }
}
