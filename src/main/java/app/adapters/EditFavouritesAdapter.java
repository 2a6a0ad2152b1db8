/*
 * Editable favourites list for one book, where each bookmark row has a checkbox for selecting it.
 * The constructor starts loading stored favourites on the storage executor, and the load callback
 * feeds them back through tryAdd. tryAdd checks for duplicates under the adapter lock and posts
 * the actual list change to the app event bus; add also queues an insert into storage. getView
 * groups rows under chapter headers and wires each checkbox to a BookmarkCheckListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.book.BookContentProvider;
import app.session.init.AppComponentHolder;
import app.lesson.state.FavouritesDataSource;
import app.lesson.state.FavouritesLoadTask;
import app.lesson.state.InsertFavouriteEntryTask;
import app.session2.TextBookProvider;

import java.util.ArrayList;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.FavouritesEntry;

public class EditFavouritesAdapter extends TocAdapter2 {
    public final ContentActivity activity;
    public final FavouritesDataSource favouritesStorage =
            new FavouritesDataSource(TextBookProvider.getInstance().getContact());
    /**
     * Positions of the checked rows, as strings taken from the checkbox tags;
     * BookmarkCheckListener maintains this list.
     */
    public final ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * One checked flag per row position, all false at the start. getView restores each checkbox
     * from this list when rows are recycled.
     */
    public final ArrayList<Boolean> checkedStates;
    /**
     * Entries accepted by tryAdd whose posted list change has not run yet. Guarded by this
     * adapter's lock.
     */
    private final ArrayList<ContentEntry> pendingEntries = new ArrayList<>();
    public String selectedTag;
    public Button deleteButton;

    public EditFavouritesAdapter(ContentActivity activity, long bookId, BookContentProvider source, int countFav) {
        super(activity, new ArrayList<>(), source);
        this.activity = activity;

        EditFavouritesLoadCallback callback = new EditFavouritesLoadCallback(this);
        FavouritesLoadTask loadTask =
                new FavouritesLoadTask(favouritesStorage, bookId, callback);
        // Loading runs on the storage executor, and results come back through
        // EditFavouritesLoadCallback.
        favouritesStorage.executor.execute(loadTask);

        checkedStates = new ArrayList<>(countFav);
        for (int i = 0; i < countFav; i++)
            checkedStates.add(Boolean.FALSE);
    }

    @Override
    public void add(ContentEntry entry)  {
        // Holding the storage lock keeps one add's duplicate check and its insert task together
        // with respect to other add calls.
        synchronized (favouritesStorage) {
            if (tryAdd(entry, true)) {
                // Storage tasks take a FavouritesEntry, so a plain ContentEntry is wrapped first.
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
     * @param entry Entry to add into favourites
     * @return True if operation was performed and false otherwise.
     */
    public final boolean tryAdd(final ContentEntry entry, final boolean refresh) {
        // The list change is posted, so entries still pending on the dispatcher are kept in
        // pendingEntries and counted by the duplicate check.
        synchronized (this) {
            // An entry whose path the content provider rejects is never listed.
            if (!contentSource.isEntryPathValid(entry)) return false;

            boolean contains = false;

            for (int i = 0; i < getCount(); i++) {
                ContentEntry e = getEntry(i);

                if ((e != null) && e.equals(entry)) {
                    contains = true;
                    break;
                }
            }

            // Example: two calls with the same entry arrive before the dispatcher runs. The first
            // puts the entry in pendingEntries, and the second finds it there and returns false.
            if (!contains && pendingEntries.contains(entry)) contains = true;

            if (!contains) {
                pendingEntries.add(entry);
                AppComponentHolder.appEventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (EditFavouritesAdapter.this) {
                            // The list change and the removal from pendingEntries share the lock,
                            // so tryAdd never finds the entry in neither place.
                            EditFavouritesAdapter.super.add(entry);
                            pendingEntries.remove(entry);
                        }

                        if (refresh)
                            activity.updateFavouritesButton();
                    }
                });

                return true;
            }

            return false;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ContentEntry entry = entries.get(position);

        deleteButton = activity.findViewById(R.id.delete_favourite_list);

        EditViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.favorites_edit_entry, parent, false);
            holder = new EditViewHolder();
            holder.chapterView = convertView.findViewById(R.id.chapter);
            holder.selectAllBox = convertView.findViewById(R.id.checkBoxSelectAll);
            holder.bookmarkView = convertView.findViewById(R.id.bookmark);
            convertView.setTag(holder);
        } else {
            holder = (EditViewHolder) convertView.getTag();
            // Detach the old listener before setChecked. Otherwise, restoring this row's state
            // would fire a listener bound to the row this view showed before.
            holder.selectAllBox.setOnCheckedChangeListener(null);
        }

        holder.selectAllBox.setChecked(checkedStates.get(position));
        holder.selectAllBox.setOnCheckedChangeListener(new BookmarkCheckListener(this, position));

        ContentEntry chapter = contentSource.getChapter(entry);

        if (chapter != null) {
            String chapterTitle = chapter.getTitle();

            // The caption is recomputed on every bind. It starts as the chapter title and becomes
            // the %false% marker when the previous row has the same chapter title. Example:
            // chapters A, A, B give headers A, none, B.
            entry.setCaption(chapterTitle);
            if (!entry.getCaption().equals("%false%")) {
                entry.setCaption(chapterTitle);

                if (position > 0) {
                    ContentEntry previous = getEntry(position - 1);
                    ContentEntry prevChapter = contentSource.getChapter(previous);

                    if ((prevChapter != null) && prevChapter.getTitle().equals(chapterTitle)) {
                        entry.setCaption("%false%");
                    }
                }
            } else entry.setCaption("%false%");
        }

        String caption = entry.getCaption();

        if ((caption != null) && (!caption.equals("%false%")) && (!caption.isEmpty())) {
            holder.chapterView.setText(caption);
            holder.chapterView.setVisibility(TextView.VISIBLE);
        } else holder.chapterView.setVisibility(TextView.GONE);

        String title = "";
        // Only a FavouritesEntry has a bookmark title; any other entry shows an empty line.
        if (entry instanceof FavouritesEntry) {
            FavouritesEntry fe = (FavouritesEntry) entry;

            title = fe.getBookmarkTitle();
        }

        holder.bookmarkView.setText(title);

        // BookmarkCheckListener reads this position tag as its selection key.
        holder.selectAllBox.setTag(position);

        return convertView;
    }

    public static class EditViewHolder {
        public CheckBox selectAllBox;
        public TextView bookmarkView;
        public TextView chapterView;
    }
}
