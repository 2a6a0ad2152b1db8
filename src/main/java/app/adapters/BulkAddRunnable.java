/*
 * Replays favourites loaded from storage into FavouritesAdapter. Each one passes through tryAdd,
 * so entries with invalid paths and duplicates are dropped.
 */
package app.adapters;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public final class BulkAddRunnable
  implements Runnable
{
  public final FavouritesLoadCallback owner;
  public final List entries;

  public final void run()
  {
    Objects.requireNonNull(owner);
    Iterator iterator = entries.iterator();
    while (iterator.hasNext()) {
      // refresh is false, so the favourites button is updated once after the loop instead of once
      // per entry.
      owner.owner.tryAdd((ContentEntry)iterator.next(), false);
    }
    owner.owner.activity.updateFavouritesButton();
  }

  public BulkAddRunnable(FavouritesLoadCallback owner, List entries)
  {
    this.owner = owner;
    this.entries = entries;
  }
}
