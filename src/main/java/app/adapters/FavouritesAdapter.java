package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;
import app.lesson.state.DeleteFavouriteEntryTask;
import app.lesson.state.FavouritesDataSource;
import app.lesson.state.FavouritesLoadTask;
import app.lesson.state.InsertFavouriteEntryTask;
import app.session2.TextBookProvider;

import java.util.ArrayList;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.FavouritesEntry;

/**
 * Favourites list for one book: it starts empty and fills from the database in the background, and
 * later adds and removes are also written to storage.
 */
public class FavouritesAdapter extends TocAdapter2
{
  public final ContentActivity activity;
  public final FavouritesDataSource favouritesStorage =
    new FavouritesDataSource(TextBookProvider.getInstance().getContact());
  public final long bookId;
  private final ArrayList<ContentEntry> pendingAdds = new ArrayList<>();

  public FavouritesAdapter(ContentActivity content, long bookId, BookContentProvider source)
  {
    super(content, new ArrayList<>(), source);

    this.activity = content;
    this.bookId = bookId;

    FavouritesLoadCallback callback = new FavouritesLoadCallback(this);
    FavouritesLoadTask loadTask =
      new FavouritesLoadTask(favouritesStorage, bookId, callback);
    // Loading is async; entries appear through FavouritesLoadCallback once the task finishes.
    favouritesStorage.executor.execute(loadTask);
  }

  @Override
  public void add(ContentEntry entry)
  {
    // Locking on the storage keeps the duplicate check and the storage insert together when two
    // adds race.
    synchronized (favouritesStorage)
    {
      if (tryAdd(entry, true))
      {
        FavouritesEntry de = entry instanceof FavouritesEntry ?
          (FavouritesEntry) entry : new FavouritesEntry(entry);
        InsertFavouriteEntryTask task = new InsertFavouriteEntryTask(favouritesStorage, de);
        favouritesStorage.executor.execute(task);
      }
    }
  }

  /**
   * Tries to add entry into favourites. Operation is performed only
   * if entry isn't already in favourites (i.e. there's no entry in
   * favourites that equals to the given one). Entry isn't necessarily added into
   * persistent storage.
   *
   * @param entry   Entry to add into favourites
   * @return        True if operation was performed and false otherwise.
   */
  public final boolean tryAdd(final ContentEntry entry, final boolean refresh)
  {
    // The actual list change is posted to the dispatcher, so adds that are still pending are
    // tracked to keep two quick calls with the same entry from both returning true.
    synchronized (this)
    {
      if (!contentSource.isEntryPathValid(entry)) return false;
      if (contains2(entry) || pendingAdds.contains(entry)) return false;

      pendingAdds.add(entry);
      AppComponentHolder.appEventBus.post(new Runnable()
      {
        @Override
        public void run()
        {
          FavouritesAdapter.super.add(entry);
          synchronized (FavouritesAdapter.this)
          {
            pendingAdds.remove(entry);
          }

          if (refresh)
            activity.updateFavouritesButton();
        }
      });

      return true;
    }
  }

  public boolean contains2(ContentEntry entry)
  {
    for (int i = 0; i < getCount(); i++)
    {
      ContentEntry e = getEntry(i);

      if ((e != null) && e.equals(entry)) { return true; }
    }

    return false;
  }

  @Override
  public void remove(ContentEntry entry)
  {
    // The list is told to refresh before the entry is removed.
    notifyDataSetChanged();

    synchronized (favouritesStorage)
    {
      super.remove(entry);

      DeleteFavouriteEntryTask task =
        new DeleteFavouriteEntryTask(favouritesStorage, entry instanceof FavouritesEntry ?
          (FavouritesEntry) entry : new FavouritesEntry(entry));
      favouritesStorage.executor.execute(task);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ContentEntry entry = entries.get(position);

    LayoutInflater inflater =
      (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.favourites_entry, parent, false);
    }

    TextView captionView = convertView.findViewById(R.id.caption);
    TextView bookmarkView = convertView.findViewById(R.id.title);

    captionView.setVisibility(TextView.VISIBLE);
    ContentEntry chapter = contentSource.getChapter(entry);
    if (chapter != null)
    {
      String chapterTitle = chapter.getTitle();

      // "%false%" marks an entry whose chapter caption is suppressed. It is worked out again on
      // each bind, so it follows changes of the previous row.
      entry.setCaption(chapterTitle);
      if (!entry.getCaption().equals("%false%"))
      {
        entry.setCaption(chapterTitle);

        if (position > 0)
        {
          ContentEntry previous = getEntry(position - 1);
          ContentEntry prevChapter = contentSource.getChapter(previous);

          // The chapter heading shows only on the first favourite of a run from the same chapter;
          // the entries after it are marked "%false%".
          if ((prevChapter != null) && prevChapter.getTitle().equals(chapterTitle))
          {
            entry.setCaption("%false%");
          }
        }
      }
      else entry.setCaption("%false%");
    }

    String caption = entry.getCaption();

    if ((caption != null) && (!caption.equals("%false%")) && (!caption.isEmpty()))
    {
      captionView.setText(caption);
      captionView.setVisibility(TextView.VISIBLE);
    }
    else captionView.setVisibility(TextView.GONE);

    // Non-favourite entries get an empty bookmark title.
    String title = "";
    if (entry instanceof FavouritesEntry)
    {
      FavouritesEntry fe = (FavouritesEntry) entry;

      title = fe.getBookmarkTitle();
    }

    bookmarkView.setText(title);

    return convertView;
  }
}
