/*
 * Feeds favourites loaded from storage into EditFavouritesAdapter through tryAdd. tryAdd drops
 * entries with invalid paths and entries that are already listed or pending.
 */
package app.adapters;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public final class BulkRemoveRunnable
  implements Runnable
{
  public final EditFavouritesLoadCallback owner;
  public final List entries;

  public final void run()
  {
    Objects.requireNonNull(owner);
    Iterator iterator = entries.iterator();
    while (iterator.hasNext()) {
      // Passing refresh as false leaves a single button update for after the loop.
      owner.owner.tryAdd((ContentEntry)iterator.next(), false);
    }
    owner.owner.activity.updateFavouritesButton();
  }

  public BulkRemoveRunnable(EditFavouritesLoadCallback owner, List entries)
  {
    this.owner = owner;
    this.entries = entries;
  }
}
