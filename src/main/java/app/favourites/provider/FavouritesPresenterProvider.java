package app.favourites.provider;

import app.favourites.factory.RatingStorage;

/**
 * Provider that builds a new MaterialRatingInteractorImpl on every get(), backed by the
 * RatingStorage the wrapped provider supplies.
 */
public final class FavouritesPresenterProvider
  implements w2.a.a
{
  public final w2.a.a<RatingStorage> storageProvider;

  public FavouritesPresenterProvider(w2.a.a<RatingStorage> paramJClientProvider)
  {
    this.storageProvider = paramJClientProvider;
  }

  @Override
  public Object get()
  {
    return new MaterialRatingInteractorImpl((RatingStorage)this.storageProvider.get());
  }
}
