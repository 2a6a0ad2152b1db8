/*
 * Receives stored favourites for EditFavouritesAdapter and posts them to the app event bus, where
 * BulkRemoveRunnable adds them. This way list changes go through the same dispatcher that tryAdd
 * uses.
 */
package app.adapters;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.session.init.AppComponentHolder;
import app.lesson.state.FavouritesDataSource;

import java.util.List;

import ru.talrilix.school.library.model.FavouritesEntry;

public class EditFavouritesLoadCallback
        implements FavouritesDataSource.LoadCallback {
    public final EditFavouritesAdapter owner;

    public EditFavouritesLoadCallback(EditFavouritesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(List<FavouritesEntry> entries) {
        AppComponentHolder.appEventBus.post(new BulkRemoveRunnable(this, entries));
    }

    @Override
    public void onError(SQLiteException error) {
        // A failed load is only logged, and the list keeps whatever it already had.
        Log.e("my_textbooks", "Can't get favourite entries from db", error);
    }
}
