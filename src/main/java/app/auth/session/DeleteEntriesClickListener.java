/*
 * Dialog handler that deletes bookmark entries once the user confirms. It removes either the
 * entries whose positions are in the edit adapter's selected tags or, with no selection, every
 * entry, taking each out of both the favourites adapter and the edit adapter. It then resets the
 * selection state and hides the favourites tab when nothing is left. Finally it reloads favourites
 * from storage on the storage executor and restores the favourites controls.
 */
package app.auth.session;

import android.content.DialogInterface;
import android.view.View;

import app.adapters.EditFavouritesAdapter;
import app.adapters.FavouritesAdapter;
import app.adapters.FavouritesLoadCallback;
import app.lesson.state.FavouritesDataSource;
import app.lesson.state.FavouritesLoadTask;

import java.util.ArrayList;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public final class DeleteEntriesClickListener implements DialogInterface.OnClickListener {
    public final ContentActivity activity;

    public DeleteEntriesClickListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ContentActivity contentActivity = this.activity;
        ArrayList<String> selectedTags = contentActivity.historyAdapter.selectedTags;
        ArrayList<ContentEntry> selectedEntries = new ArrayList<>();
        int index = 0;
        if (selectedTags.size() == 0) {
            // nothing selected: every entry is deleted
            int count = contentActivity.historyAdapter.getCount();
            int removed = 0;
            while (removed < count) {
                FavouritesAdapter favouritesAdapter = contentActivity.favouritesAdapter;
                favouritesAdapter.remove(favouritesAdapter.getEntry(0));
                EditFavouritesAdapter historyAdapter = contentActivity.historyAdapter;
                ContentEntry entry = historyAdapter.getEntry(0);
                synchronized (historyAdapter) {
                    historyAdapter.remove(entry);
                    removed++;
                }
            }
        } else {
            // Tags hold list positions as decimal strings. All entries are looked up before any
            // removal so that earlier removals cannot shift later positions; for example, tags "0"
            // and "2" still resolve to the original first and third entries.
            for (String tag : selectedTags) {
                selectedEntries.add(contentActivity.historyAdapter.getEntry(Integer.parseInt(tag)));
            }
            for (ContentEntry entry : selectedEntries) {
                contentActivity.favouritesAdapter.remove(entry);
                EditFavouritesAdapter historyAdapter = contentActivity.historyAdapter;
                synchronized (historyAdapter) {
                    historyAdapter.remove(entry);
                }
            }
            // After a partial delete the delete button goes back to its delete-all label.
            contentActivity.deleteFavouriteListButton.setText(contentActivity.getString(R.string.delete_all));
        }
        if (contentActivity.favouritesAdapter.isEmpty()) {
            contentActivity.favouritesListTab.setVisibility(View.GONE);
            contentActivity.favButton.setEnabled(false);
        }
        EditFavouritesAdapter historyAdapter = contentActivity.historyAdapter;
        // Every checked flag is set to false rather than removed, so the list keeps its size while
        // no item shows as checked.
        if (historyAdapter.checkedStates.size() > 0) {
            for (; index < historyAdapter.checkedStates.size(); index++) {
                historyAdapter.checkedStates.set(index, Boolean.FALSE);
            }
        }
        historyAdapter.selectedTags.clear();
        contentActivity.historyAdapter.notifyDataSetChanged();
        FavouritesAdapter favouritesAdapter = contentActivity.favouritesAdapter;
        favouritesAdapter.entries = favouritesAdapter.entries;
        long bookId = favouritesAdapter.bookId;
        FavouritesDataSource favouritesStorage = favouritesAdapter.favouritesStorage;
        // The favourites list is reloaded asynchronously from storage for the same book id,
        // through a callback built around this adapter.
        FavouritesLoadCallback callback = new FavouritesLoadCallback(favouritesAdapter);
        FavouritesLoadTask loadTask = new FavouritesLoadTask(favouritesStorage, bookId, callback);
        favouritesStorage.executor.execute(loadTask);
        contentActivity.showFavouritesControls();
    }
}
