/*
 * Receives stored favourites for FavouritesAdapter and posts a BulkAddRunnable for them on the app
 * event bus. That is the same dispatcher tryAdd uses for its list changes.
 */
package app.adapters;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.session.init.AppComponentHolder;
import app.lesson.state.FavouritesDataSource;

import java.util.List;

import ru.talrilix.school.library.model.FavouritesEntry;

public class FavouritesLoadCallback
  implements FavouritesDataSource.LoadCallback
{
  public final FavouritesAdapter owner;

  public FavouritesLoadCallback(FavouritesAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void onLoaded(List<FavouritesEntry> entries)
  {
    AppComponentHolder.appEventBus.post(new BulkAddRunnable(this, entries));
  }

  @Override
  public void onError(SQLiteException error)
  {
    // The error is only logged; no entries are added on failure.
    Log.e("my_textbooks", "Can't get favourite entries from db", error);
  }
}
